/*
 * Getters and setters for previous, current and next step numbers and an int result;
 * DefaultIsolateProc keeps each in a field that starts at 0.
 */
package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * Generic Isolate PROC Fru
 *
 */
public interface GenericIsolateProc
{
  public int getPreviousStep();

  public void setPreviousStep(int previousStepBean);

  public int getNextStep();

  public void setNextStep(int nextStepBean);

  public int getCurrentStep();

  public void setCurrentStep(int currentStepBean);

  public int getResult();

  public void setResult(int result);
}
