// Stand-in for the web component library's frame reload manager: reloads registered frames marked dirty.
package com.ibm.psw.wcl.core.frame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrameReloadManager implements Serializable {
    private final List frames = new ArrayList();

    public synchronized void registerFrameReloadable(WFrame frame) {
        if (frame != null && !frames.contains(frame)) {
            frames.add(frame);
        }
    }

    public synchronized void deregisterFrameReloadable(WFrame frame) {
        frames.remove(frame);
    }

    /**
     * Script that loads each registered dirty frame again (skipping the one whose page is being
     * written), and marks them clean.
     */
    public synchronized String getReloadScript(Object currentPage) {
        StringBuffer b = new StringBuffer();
        for (Iterator i = frames.iterator(); i.hasNext();) {
            WFrame f = (WFrame) i.next();
            if (f.isDirty() && f.getRenderedURL() != null && f.getName() != null
                && (currentPage == null || f.getFramePage() != currentPage)) {
                b.append("wclReloadFrame('").append(f.getName()).append("','").append(f.getRenderedURL())
                    .append("');\n");
                f.setDirty(false);
            }
        }
        return b.toString();
    }
}
