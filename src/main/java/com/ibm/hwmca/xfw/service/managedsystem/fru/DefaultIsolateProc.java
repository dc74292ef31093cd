package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * Default Isolate PROC Fru.java
 *
 */
public class DefaultIsolateProc implements GenericIsolateProc
{
  /**
   * The step fields and the result default to 0 until set. The class only stores them and keeps no
   * order between the previous, current and next steps.
   */
  private int procPreviousStep; 
  private int procCurrentStep;
  private int procNextStep;
  private int procResult;

  protected static final String TRACE_MASKT = "XRVDIP T";
  protected static final String TRACE_MASKF = "XRVDIP F";
  protected static final String TRACE_MASKD = "XRVDIP D";

  /**
   * Get Previous Step value
   *
   */
  public int getPreviousStep()
  {
    return procPreviousStep;
  }

  /**
   * Set the Previous Step value
   *
   */
  public void setPreviousStep(int previousStepBean)
  {
    procPreviousStep = previousStepBean;
  }

  /**
   * Get Next Step value
   *
   */
  public int getNextStep()
  {
    return procNextStep;
  }

  /**
   * Set the Next Step value
   *
   */
  public void setNextStep(int nextStepBean)
  {
    procNextStep = nextStepBean;
  }

  /**
   * Get the Current Step value
   *
   */
  public int getCurrentStep()
  {
    return procCurrentStep;
  }

  /**
   * Set the Current Step value
   *
   */
  public void setCurrentStep(int currentStepBean)
  {
    procCurrentStep = currentStepBean;
  }

  /**
   * The result is stored as given; no range is enforced here.
   */
  public int getResult()
  {
    return procResult;
  }

  public void setResult(int res)
  {
    procResult = res;
  }
}
