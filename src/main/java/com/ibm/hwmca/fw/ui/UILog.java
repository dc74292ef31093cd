package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * This interface lists HMC exception messages (FFSTs) logged by the UI Framework.
 * <p>
 * This interface defines numeric message ids in the range 0700-07FF that are used by the UI Framework.
 * <p>
 * Events are logged by creating an instance of the <code>FrameworkLog</code> class and invoking the
 * <code>log()</code> method on that object.
 */
public interface UILog {

    /**
     * message ID 0x0700.
     */
    public static final short ERRID_0700 = (short) 0x0700;
    
    /**
     * message ID 0x0701.
     */
    public static final short ERRID_0701 = (short) 0x0701;
    
    /**
     * message ID 0x0702.
     */
    public static final short ERRID_0702 = (short) 0x0702;
    
    /**
     * message ID 0x0703.
     */
    public static final short ERRID_0703 = (short) 0x0703;
    
    /**
     * message ID 0x0704.
     */
    public static final short ERRID_0704 = (short) 0x0704;
    
    /**
     * message ID 0x0705.
     */
    public static final short ERRID_0705 = (short) 0x0705;
    
    /**
     * message ID 0x0706.
     */
    public static final short ERRID_0706 = (short) 0x0706;
    
    /**
     * message ID 0x0707.
     */
    public static final short ERRID_0707 = (short) 0x0707;
    
    /**
     * message ID 0x0708.
     */
    public static final short ERRID_0708 = (short) 0x0708;
    
    /**
     * message ID 0x0709.
     */
    public static final short ERRID_0709 = (short) 0x0709;
    
    /**
     * message ID 0x070b.
     */
    public static final short ERRID_070B = (short) 0x070B;
    
    /**
     * message ID 0x070c.
     */
    public static final short ERRID_070C = (short) 0x070C;
    
    /**
     * message ID 0x070d.
     */
    public static final short ERRID_070D = (short) 0x070D;
    
    /**
     * message ID 0x070e.
     */
    public static final short ERRID_070E = (short) 0x070E;
    
    /**
     * message ID 0x070f.
     */
    public static final short ERRID_070F = (short) 0x070F;
    
    /**
     * message ID 0x0710.
     */
    public static final short ERRID_0710 = (short) 0x0710;
    
    /**
     * message ID 0x0711.
     */
    public static final short ERRID_0711 = (short) 0x0711;
    
    /**
     * message ID 0x0712.
     */
    public static final short ERRID_0712 = (short) 0x0712;
    
    /**
     * message ID 0x0713.
     */
    public static final short ERRID_0713 = (short) 0x0713;
    
    /**
     * message ID 0x0714.
     */
    public static final short ERRID_0714 = (short) 0x0714;
    
    /**
     * message ID 0x0715.
     */
    public static final short ERRID_0715 = (short) 0x0715;
    
    /**
     * message ID 0x0716.
     */
    public static final short ERRID_0716 = (short) 0x0716;
    
    /**
     * message ID 0x0717.
     */
    public static final short ERRID_0717 = (short) 0x0717;
    
    /**
     * message ID 0x0718.
     */
    public static final short ERRID_0718 = (short) 0x0718;
    
    /**
     * message ID 0x0719.
     */
    public static final short ERRID_0719 = (short) 0x0719;
    
    /**
     * message ID 0x071a.
     */
    public static final short ERRID_071A = (short) 0x071A;
    
    /**
     * message ID 0x071b.
     */
    public static final short ERRID_071B = (short) 0x071B;
    
    /**
     * message ID 0x071c.
     */
    public static final short ERRID_071C = (short) 0x071C;
    
    /**
     * message ID 0x071D.
     */
    public static final short ERRID_071D = (short) 0x071D;
    
    /**
     * message ID 0x071E.
     */
    public static final short ERRID_071E = (short) 0x071E;
    
    /**
     * message ID 0x071f.
     */
    public static final short ERRID_071F = (short) 0x071F;
    
    /**
     * message ID 0x0720.
     */
    public static final short ERRID_0720 = (short) 0x0720;
    
    /**
     * message ID 0x0721.
     */
    public static final short ERRID_0721 = (short) 0x0721;
    
    
    /**
     * class log info for UIFramework.
     */
    public static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 0x55, "UIFramework");

}
