package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.tags;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataValidator;

/**
 * <code>&lt;hmc:CustomValidatorImpl className=".." validatorId=".." objectScopeId=".."/&gt;</code>:
 * adds a validator of the named class to the glue validator kept under the object scope id,
 * unless one with the same id is there already.
 */
public class CustomValidatorImpl extends ValidatorImpl {

    public int doStartTag() {
        addValidator(createValidator());
        return SKIP_BODY;
    }

    /** A validator of the class carries no settings of its own to bring up to date. */
    protected void update(PmDataValidator validator) {
    }
}
