// Stand-in for the web component library's IValidationTarget: what a component's action posts first (its form).
package com.ibm.psw.wcl.core.form;

public interface IValidationTarget {
    String getName();
}
