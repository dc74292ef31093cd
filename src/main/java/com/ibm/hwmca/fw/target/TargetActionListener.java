package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * An action of a targeting panel: its menu name, its cascade, the object types it applies to,
 * and what it does with the chosen targets.
 */
public interface TargetActionListener
{
    LocalizableText getActionName();

    TargetActionListener[] getSubActions();

    ClassId[] getAllowedTypes();

    void performAction(Target[] targets) throws HException;
}
