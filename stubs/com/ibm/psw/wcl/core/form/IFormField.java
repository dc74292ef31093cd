// Stand-in for the web component library's form field contract: a component a posted form updates.
package com.ibm.psw.wcl.core.form;

public interface IFormField {
    IFormUpdateCallback getFormUpdateCallback();
}
