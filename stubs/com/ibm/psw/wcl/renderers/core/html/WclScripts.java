// Stand-in for the web component library's client scripts: the browser functions its markup calls.
package com.ibm.psw.wcl.renderers.core.html;

public final class WclScripts {
    /** Key under which the script is written once per document. */
    public static final String KEY = "WCL_CLIENT_SCRIPT";

    public static final String SCRIPT =
        "function wclField(f,n){var e=f.elements[n];if(!e){e=document.createElement('input');"
        + "e.type='hidden';e.name=n;f.appendChild(e);}return e;}\n"
        + "function wclAct(fn,comp,action){var f=document.forms[fn];if(!f)return true;"
        + "wclField(f,'wh').value=comp;if(action!=null)wclField(f,comp).value=action;f.submit();return false;}\n"
        + "function doNb(fn,comp,action,encComp,encWh,encWa){var f=document.forms[fn];if(!f)return true;"
        + "wclField(f,encComp).value=action;wclField(f,encWh).value=comp;f.submit();return false;}\n"
        + "function msgAct(link,ids,fn,encWh,encClosed){var f=document.forms[fn];if(!f)return true;"
        + "wclField(f,encWh).value=link;wclField(f,encClosed).value=ids;f.submit();return false;}\n"
        + "function doTgl(e){return true;}\nfunction doRTgl(e){return true;}\n"
        + "function fdaState(id,def){this.id=id;this.def=def;}\n"
        // the help column keeps the size it had, its texts laid over it, so that showing the
        // help of a field that takes the focus moves nothing (a click goes on where it began)
        + "function wclFdaShow(div){var d=div?document.getElementById(div):null;var c=null;"
        + "var all=document.getElementsByTagName('div');for(var i=0;i<all.length;i++){var x=all[i];var td=x.parentNode;"
        + "if(x.id&&x.id.length>3&&x.id.substring(x.id.length-3)=='Div'&&td&&td.tagName=='TD'"
        + "&&td.getAttribute('width')=='160px'){if(!td.wclFixed){td.style.height=td.offsetHeight+'px';"
        + "td.style.boxSizing='border-box';td.style.minWidth=td.style.width=td.offsetWidth+'px';"
        + "td.style.verticalAlign='top';td.style.position='relative';td.wclFixed=true;}"
        + "x.style.position='absolute';x.style.top='0';x.style.left='0';x.style.display='none';"
        + "if(x.id.indexOf('FDA')==0&&x.id.substring(x.id.length-10)=='DefaultDiv')c=x;}}"
        + "if(d)d.style.display='inline';else if(c)c.style.display='inline';}\n"
        + "function wclMenu(id){var m=document.getElementById(id);if(m)m.style.display="
        + "(m.style.display=='block')?'none':'block';return false;}\n"
        + "function wclFindFrame(w,n){if(!w||!w.frames)return null;for(var i=0;i<w.frames.length;i++){"
        + "var f=w.frames[i];try{if(f.name==n)return f;var g=wclFindFrame(f,n);if(g)return g;}catch(e){}}return null;}\n"
        + "function wclReloadFrame(n,u){var f=wclFindFrame(top,n);if(f)f.location.href=u;}\n";

    private WclScripts() {
    }
}
