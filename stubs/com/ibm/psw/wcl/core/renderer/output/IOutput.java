// Stand-in for the web component library's IOutput: what a renderer produces.
package com.ibm.psw.wcl.core.renderer.output;

public interface IOutput {
}
