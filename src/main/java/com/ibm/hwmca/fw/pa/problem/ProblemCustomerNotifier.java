package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * Tells the customer about a problem (e-mail, hardware message). A system's implementation comes from ServiceInterfaces.
 */
public interface ProblemCustomerNotifier {

    public void notifyCustomer(Problem problem) throws HException;
}
