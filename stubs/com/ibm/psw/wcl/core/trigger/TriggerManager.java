// Stand-in for the web component library's trigger manager: dispatches a trigger to its page's component.
package com.ibm.psw.wcl.core.trigger;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.resource.UrlResource;

import java.io.IOException;
import java.io.Serializable;

/**
 * A trigger names a page (its scope and name) and a component of it. A posted form is updated
 * from the request first; then the component named by the form's hidden action field (or the
 * component of the URL) runs the trigger's action.
 */
public class TriggerManager implements ITriggerManager, Serializable {

    public WComponent getTargetComponent(TriggerContext tc) {
        if (!tc.isTrigger()) {
            return null;
        }
        AWPage page = tc.getFacade().getPageManager(tc).getPage(tc, tc.getPageScope(), tc.getPageName());
        return page == null ? null : page.findByUniqueId(tc.getComponentId());
    }

    public IResult handleRequest(TriggerContext tc, RenderingContext rc)
        throws TriggerException, RequestNotHandledException {
        final WComponent target = getTargetComponent(tc);
        if (target == null) {
            throw new RequestNotHandledException("No component for trigger " + tc.getRequest().getRequestURI());
        }
        try {
            if (target instanceof WForm) {
                ((WForm) target).submit(tc);
            } else if (!WclFacade.RENDER_ACTION.equals(tc.getAction())) {
                target.handleTrigger(tc, tc.getAction());
            }
        } catch (RuntimeException e) {
            throw new TriggerException("Error handling trigger for " + target.getClass().getName(), e);
        }
        boolean handled = false;
        if (tc.getRedirectPath() != null && rc != null && rc.getResponse() != null) {
            String path = tc.getRedirectPath();
            if (!tc.isRedirectExternal()) {
                path = UrlResource.resolve(tc, path);
            }
            try {
                rc.getResponse().sendRedirect(rc.getResponse().encodeRedirectURL(path));
                handled = true;
            } catch (IOException e) {
                throw new TriggerException("Redirect failed", e);
            }
        }
        final boolean responseHandled = handled;
        final WComponent page = target.getPage() != null ? (WComponent) target.getPage() : target;
        return new Result(page, responseHandled);
    }

    private static class Result implements IResult {
        private final WComponent page;
        private final boolean handled;

        Result(WComponent page, boolean handled) {
            this.page = page;
            this.handled = handled;
        }

        public WComponent getComponent() {
            return page;
        }

        public IOutput getOutput(RenderingContext rc) throws RendererException {
            return page.getOutput(rc);
        }

        public boolean isResponseHandled() {
            return handled;
        }
    }
}
