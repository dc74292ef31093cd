package com.ibm.hwmca.fw.servlet.pmod.datamodel.impl;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.tree.SimpleTreeNode;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.NodeDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * The purpose of this class is to implement the PmTreeModel interface.
 * It builds a local tree cache (a SimpleTreeNode) based on the PM bean
 * for this panel, and rebuilds it from the bean on refresh().
 *
 * It also provides tree model style methods so that the view (in this case,
 * a WTree) can access the tree, which we provide by interacting with
 * our tree cache.
 */
public class MutableCachingTreeModelTreeImpl implements PmTreeModel
{

private static final String TRACE_MASKT = "XPMDTEMT"; //terse
private static final String TRACE_MASKF = "XPMDTEMF"; //function entry/exit
private static final String TRACE_MASKD = "XPMDTEMD"; //Debug (for development)

/**
 * The cached RootNode.  Note that this 'root node' is not really displayed,
 * instead, by convention, it is some sort of 'invisible' root node, which
 * is used to act as a parent for other nodes which are to be displayed at
 * the root level.
 */
private NodeDescriptor invisibleRootNode  = new NodeDescriptor("Invisible Root Node", "Invisible Root Node"); 

/**
 * Our model's root node.  It is used to get to the panel model, the bean
 * and the model attributes.
 */
private Node modelRoot;

/**
 *  The underlying data bean (null if it is not an AUIML bean)
 */
PmDataBean bean ;

/**
 * Method objects that we cache, so we don't have to do expensive reflection lookups each time
 */
Method setTreeParent;
/**
 * These stay null until init() finds them. Every user checks the ones it needs and falls back to
 * an empty tree or selection.
 */
Method getChildren;
Method getSelection;
Method setSelection;
private WTree wTree;

/**
 * The only arg to the setTreeParent method
 * that we cache, so we don't have to do expensive reflection calls each time.
 */
private static final Class[] CLASS_ARGS_SET_TREE_PARENT = new Class[] {  String.class};


/**
 * The only arg to the setSelection call = NodeDescriptor[]
 * that we cache, so we don't have to do expensive reflection calls each time.
 */
private static final Class[] CLASS_ARGS_SET_SELECTION = new Class[] {  NodeDescriptor[].class};

/**
 *  This is our cached view of the tree (root).
 *  It is rebuilt from the bean on refresh().
 */
private SimpleTreeNode cachedTreeRoot = new SimpleTreeNode(invisibleRootNode);

/**
 * Last known selection (cached) view of the tree
 */
private TreePath cachedSelection[] = null;

/**
 *  Whether the "notifySelect" attribute of the model is "immediate"
 *
 */
private boolean notifySelect = false;

/**
 * Ctor - does not access any bean information; that is done in init().
 * @param modelRoot root node associated with this model.  It gives access to the
 *              panel model and the bean from which the data is extracted.
 */
public MutableCachingTreeModelTreeImpl (Node modelRoot)
{
    super();
    Trace.trace(TRACE_MASKF, "MCTRTI: <ctor> root node is: " + modelRoot);
    this.modelRoot = modelRoot;
    //since we are invisible, then we ALWAYS expand (this can be overriden potentially)
    invisibleRootNode.setExpandRequested(true);

}//end ctor


/**
 * Retrieve the tree model id from the .auiml file.
 * param none
 * return tree model id
 */
public String getModelId() {
	String id = modelRoot.getId();
	// Callers never get null; a missing id is returned as "".
	if (id==null) id="";
	return id;
}


/**
 * This method should run any init processing required.<br>
 * It looks up the tree methods on the bean and then refreshes the cache.
 */
/* 
 * Interface: PmTreeModel
 */
public void init()
{
    Trace.trace(TRACE_MASKF, "MCTRTI: init()");
    //first, grab underlying bean
    bean = modelRoot.getPanelModel().getDataBean();
    if (bean instanceof DataBean)
    {
        //ok, grab some ids from the attributes we need
        String hmcid = modelRoot.fetchAttribute("hmc", "model",false);
        if (hmcid !=null)
        {
            // The attribute must contain "_model". The part before it, with its first letter
            // capitalized, forms the bean method names. For example, "tasks_model" gives "Tasks",
            // so setTasksTreeParent, getTasksChildren, getTasksSelection and setTasksSelection are
            // looked up.
            hmcid = hmcid.substring(0, hmcid.indexOf("_model"));
            hmcid = hmcid.substring(0,1).toUpperCase() + hmcid.substring(1) ;
        }
        else
        {
            Trace.trace(TRACE_MASKT, "MCTRTI: missing hmcid attribute????");
        }
        
        try
        {
            //the method names are built from the hmcid (capitalized first)
            setTreeParent = bean.getClass().getMethod(   "set"+hmcid+"TreeParent", CLASS_ARGS_SET_TREE_PARENT) ;
            // A null parameter-type array asks getMethod for the overload that takes no arguments.
            getChildren   = bean.getClass().getMethod(   "get"+hmcid+"Children"  , null) ;
            getSelection  = bean.getClass().getMethod(   "get"+hmcid+"Selection" , null);
            setSelection  = bean.getClass().getMethod(   "set"+hmcid+"Selection" , CLASS_ARGS_SET_SELECTION);
    
            Trace.trace(TRACE_MASKF, "tree methods appear ok");
    
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "MCTRTI: PmDataBean did not have appropriate AUIML tree methods! : " + e.getMessage());
    
            //oh well, try lowercase
            Trace.trace(TRACE_MASKF, "trying lowercase methods");
            if (hmcid !=null)
            {
                 // The fallback lowers only the first letter, so "Tasks" becomes "tasks" and the
                 // names tried become settasksTreeParent and so on.
                 hmcid = hmcid.substring(0,1).toLowerCase() +  hmcid.substring(1) ;
                 try
                {
                    setTreeParent = bean.getClass().getMethod(   "set"+hmcid+"TreeParent", CLASS_ARGS_SET_TREE_PARENT) ;
                    getChildren   = bean.getClass().getMethod(   "get"+hmcid+"Children"  , null) ;
                    getSelection  = bean.getClass().getMethod(   "get"+hmcid+"Selection" , null);
                    setSelection  = bean.getClass().getMethod(   "set"+hmcid+"Selection" , CLASS_ARGS_SET_SELECTION);
                    Trace.trace(TRACE_MASKF, "lowercase methods appear ok");
                }
                catch (Exception lowerCaseException)
                {
                    Trace.trace(TRACE_MASKT, "MCTRTI: PmDataBean did not have appropriate AUIML tree methods! : " + lowerCaseException.getMessage());
                }
            }//end if we have hmcid
            else
            {
                Trace.trace(TRACE_MASKT, "MCTRTI: missing hmcid attribute (in exception path)????");
            }
    
        }//end catch
        
        String ns = modelRoot.fetchAttribute("hmc", "notifySelect", false, false);
        // The comparison is exact and case-sensitive. Any other value, or a missing attribute,
        // leaves the flag false.
        notifySelect = ((ns != null) && (ns.equals("immediate")));   
    }//end if it appears to be an AUIML bean
    else
    {
        Trace.trace(TRACE_MASKT, "MCTRTI: PmDataBean was not an AUIML bean!");
        // Discarding a bean that is not an AUIML bean makes every later method see no bean and
        // report an empty tree and selection.
        bean = null;
    }

    //call our shared refresh method to do all the grunt work.
    refresh();
    
    return;
}//end init()

/**
 * Rebuild the tree cache and the selection from the bean.
 */
public void refresh()
{
    // The tree must be rebuilt before the selection, because each selected descriptor is turned
    // into a path by looking it up in the cached tree. In the other order, selected nodes that are
    // new to the bean would come back as null paths.
    populateTreeFromBean();
    populateSelectionFromBean();
    return;
}


/**
 * Take the bean data and put it into our view of the tree
 */
private void populateTreeFromBean()
{
    Trace.trace(TRACE_MASKF, "MCTRTI: populateTreeFromBean()");

    // The cache is cleared first so a refresh replaces the nodes rather than appending a second
    // copy.
    cachedTreeRoot.removeAll();

    /* Root nodes that requested expansion (collected, not used further) */
    List expandedPaths = new ArrayList();

    // The bean calls are stateful. setTreeParent picks the node whose children the next
    // getChildren returns, so every getChildren call must follow its own setTreeParent. Recursion
    // in populate() moves that context, which is why the top level is reset first.
    if ( (bean != null) && (setTreeParent != null) && (getChildren != null))
    {
        // new String[] {null} is the argument array itself, so the bean receives a single null
        // String as the parent name.
        try
        {
            //ensure that our bean gets back at the top level
            setTreeParent.invoke(bean, new String[] {null});

            //grab the node descriptors
            NodeDescriptor[] rootNodes = (NodeDescriptor[] )getChildren.invoke(bean, null);

            //iterate over them, building up the SimpleTreeNode cache as we go...
            if (rootNodes != null)
            {
                for (int i=0; i < rootNodes.length; i++)
                {
                    if (rootNodes[i]== null) continue;

                    //create the corresponding simple tree node for this nodeDescriptor
                    SimpleTreeNode newNode = new SimpleTreeNode(rootNodes[i]);

                    //add this node as a child of the invisible root node
                    cachedTreeRoot.add(newNode);

                    //recurse & build up children under this 'root'
                    populate(newNode, rootNodes[i]);

                    //if we are supposed to expand this node, then save it
                    if (rootNodes[i].isExpandRequested())
                    {
                        expandedPaths.add(rootNodes[i]);
                    }
                }

            }//end if we had root nodes
            else
            {
                //none? Well, it is ok, from a functional perspective to have NO tree nodes at all
            }

        }
        catch (Exception e)
        {
            //too bad, we gave it our best shot
            e.printStackTrace();
        }
    }
    else
    {
        //missing beans, missing methods - just got blank tree (ok for AUIML)
    }

    return;
}

/**
 * Utility method to recursively add the bean's children of a node to the cache.<br>
 * Called by populateTreeFromBean() and by itself.
 *
 * @param parentTree parent node for the retrieved nodes
 * @param parentND the node descriptor whose children are retrieved
 */
private void populate(SimpleTreeNode parentTree, NodeDescriptor parentND)
{
    if ( (parentTree == null) || (parentND == null) )
    {
        //nothing to populate; the subtree stays empty
       return;
    }

    //lookup the keyed children for this node
    try
    {
        //set context to be this parent
        setTreeParent.invoke(bean, new String[] {parentND.getName()});

        //use the node descriptors
        NodeDescriptor[] nodes = (NodeDescriptor[] )getChildren.invoke(bean, null);

        //add the node, if needed
        if (nodes != null)
        {
        	// Unlike the top level, null entries are not skipped here; each becomes a node, and
        	// populate() returns at once for it. The recursion has no visited check, so the bean's
        	// parent and child data must be acyclic or this never ends. An exception while
        	// fetching one node's children is caught inside that call, so its siblings and the
        	// rest of the tree are still built.
        	for (int i=0; i < nodes.length; i++) 
            {
                SimpleTreeNode newNode = new SimpleTreeNode(nodes[i]);
                parentTree.add(newNode);

                //build up children under this node, recursively
                populate(newNode, nodes[i]);
            }
        }
    }//end try
    catch (Exception e)
    {
        //too bad, we gave it our best shot
        e.printStackTrace();
        //exit
        return;
    }

    //done
    return;
}


/**
 * Get the number of child nodes of the specified parent
 */
public int getChildCount(Object parent)
{
    Trace.trace(TRACE_MASKF, "MCTRTI: getChildCount ( " + parent +" )");

    //get the number of children of our cached object
    if (cachedTreeRoot == null)
    {
        Trace.trace(TRACE_MASKF, "MCTRTI: getChildCount ( " + parent + " ) cachedTreeRoot == null");
        return 0;
    }
    // Without this check, a null parent would match any cache node whose user object is null.
    if (parent == null)return 0;
    
    //MUST find the associated cached node
    SimpleTreeNode tempNode =  findNodeForObject(cachedTreeRoot, parent);
    
    if (tempNode == null ) return 0;

    return tempNode.getChildCount();
}

/**
 * Dump the node descriptor (for debug)
 */
private void dumpNodeDescriptor(NodeDescriptor nd)
{
    Trace.trace(TRACE_MASKF, "Name: " + nd.getName());
    Trace.trace(TRACE_MASKF, "Title: " + nd.getTitle());
    Trace.trace(TRACE_MASKF, "Image Src: " + nd.getImageSrc());
    Trace.trace(TRACE_MASKF, "Image Src Opened: " + nd.getImageSrcOpened());
    Trace.trace(TRACE_MASKF, "Expanded: " + nd.isExpandRequested());
    Trace.trace(TRACE_MASKF, "Leaf: " + nd.isLeaf());
            
    return;
}

/**
 * Utility method to recursively traverse the entire tree cache and find the
 * simple tree node which corresponds to the input 'object' from the model.
 * @param tempRoot the root of the tree to commence the search from
 *        theoretically, one COULD use this to search for something from this node down
 * @param desiredObject the object (from the view meaning) than we wish to find a corresponding
 *        SimpleTreeNode in our local cache for
 */
private SimpleTreeNode findNodeForObject(SimpleTreeNode tempRoot, Object desiredObject)
{
 
    if (tempRoot == null)
    {
        return null;
    }
    // Matching is by equals() in depth-first order from tempRoot, so if equal descriptors occur
    // twice, the first one wins. In the worst case each lookup walks the whole cache, and
    // getChildCount, getChild, isLeaf and getIndexOfChild each do at least one.
    if ( (tempRoot.getUserObject() == null) && (desiredObject == null))
    {
        //both null counts as a match (equals() can't be called on a null user object)
        return tempRoot;
    }
    if ( (tempRoot.getUserObject() != null) && (tempRoot.getUserObject().equals(desiredObject)))
    {
        //the first part of the && guards against null user objects
        return tempRoot;
    }
    if (tempRoot.hasChildren())
    {
        //iterate over the children
        List tempRootChildren = tempRoot.getChildren();
        Iterator iterator = tempRootChildren.iterator();
        while (iterator.hasNext())
        {
            SimpleTreeNode tempChild = (SimpleTreeNode)iterator.next();
            SimpleTreeNode returnVal = findNodeForObject(tempChild, desiredObject);
            if (returnVal != null)
            {
                //then, it was at or under this subtree
                return returnVal;
            }
        }//end iterator over children
    }

    //ugly default
    return null;

}//end findNodeForObject

/**
 * Return the root of the tree
 */
public Object getRoot()
{
    Trace.trace(TRACE_MASKF, "MCTRTI: getRoot()");
    // The invisible root is the user object of cachedTreeRoot, so a lookup of the value returned
    // here resolves to the cache root and yields the top-level nodes.
    return this.invisibleRootNode;
}


/*
 * Interface: PmTreeModel
 */
public boolean containsHmcId(String id)
{
    //not supported
    return false;
}

/* 
 * Interface: PmTreeModel
 */
public Object getValueByHmcId(String id)
{
    //not supported
    return null;
}


/**
 * Get index of a particular child under parent.
 */
public int getIndexOfChild(Object parent, Object child)
{
    Trace.trace(TRACE_MASKF, "MCTRTI: getIndexOfChild( " + parent + " , " + child + " )");

    //null pointer check
    if ( (bean == null) || (setTreeParent == null) || (getChildren == null) )
    {
        return -1;
    }

    //retrieve the node from our cached tree
    SimpleTreeNode parentNode = findNodeForObject(cachedTreeRoot, parent);
    // The child is searched only under the parent's subtree, and findNodeForObject() returns null
    // for a null parent node. A match deeper than the direct children is not found by the loop
    // below, so the result is then -1.
    SimpleTreeNode childNode = findNodeForObject(parentNode, child);


    if ((parent == null) ||(child == null))
    {
        Trace.trace(TRACE_MASKF, "MCTRTI: getIndexOfChild returns -1 (parent == null) || (child == null)");
        return -1;
    }

    //parent is not in our cached tree
    if (parentNode == null)
    {
        Trace.trace(TRACE_MASKF, "MCTRTI: getIndexOfChild returns -1 (couldn't find child)");
        return -1;
    }

    //find the object in the list
    int childCount = parentNode.getChildCount();
    for (int i=0; i< childCount; i++)
    {
        SimpleTreeNode tempChild = parentNode.getChildAt(i);
        if (tempChild == null)
        {
            continue;
        }

        if (tempChild.equals(childNode))
        {
            Trace.trace(TRACE_MASKF, "MCTRTI: getIndexOfChild returns: " + i);
            return i;
        }
    }

    Trace.trace(TRACE_MASKF, "MCTRTI: getIndexOfChild returns -1 (couldn't find child)");
    return -1;
}

/**
 * This is called to signal that the user is updating a particular location
 */
public void valueForPathChanged(TreePath path, Object newValue)
{
    /*
    *  Nothing is updated here; the change is only traced.
    */
    Trace.trace(TRACE_MASKF, "MCTRTI: valueForPathChanged( " + path + " , " + newValue + " )");

    return;
}

/**
 * Get the tree's object at a particular index
 */
public Object getChild(Object parent, int index)
{
    Trace.trace(TRACE_MASKF, "MCTRTI: getChild( " + parent + " , " + index + " )");

    //null checks (sanity)
    if ( (bean == null) || (setTreeParent == null) || (getChildren == null) )
    {
        return null;
    }

    //retrieve the node from our cached tree
    if ((parent == null)|| (index < 0))
    {
        // Unlike the other checks, a null parent or a negative index throws, but only once the
        // bean methods are known. An index past the end returns null instead.
        throw new IllegalArgumentException("Parameter to getChild() was invalid!  [" + parent + "," + index + "]");
    }

    SimpleTreeNode parentNode = findNodeForObject(cachedTreeRoot, parent);
    if ( parentNode == null)
    {
        Trace.trace(TRACE_MASKF, "MCTRTI: getChild returns null (parentNode == null)");
        return null;
    }
    if (parentNode.getChildCount() <= index)
    {
        Trace.trace(TRACE_MASKF, "MCTRTI: getChild returns null (parentNode.getChildCount() <= index)");
        return null;
    }

    //now, must return the RAW object from the node cached, so that they operate on that (else, this becomes MUCH messier)
    return parentNode.getChildAt(index).getUserObject();
}

/**
 * Return true if this object in the Tree has no nodes beneath it, false otherwise.
 */
public boolean isLeaf(Object node)
{
    Trace.trace(TRACE_MASKF, "MCTRTI: isLeaf( " + node + " )");

    // Descriptors answer from their own leaf flag, not from the cached children, and this includes
    // the invisible root. The cached child count is used only for other objects.
    if (node instanceof NodeDescriptor)
    {
        Trace.trace(TRACE_MASKF, "MCTRTI: isLeaf returns: " + ((NodeDescriptor)node).isLeaf());
        return ((NodeDescriptor)node).isLeaf();
    }
    else
    {
        //null pointer check
        if ( (bean == null) || (setTreeParent == null) || (getChildren == null) )
        {
            //if we don't have a bean, then, of course, we can't have any children BY DEFINITION
            return true;
        }

        //retrieve the node from our cached tree
        SimpleTreeNode treeNode = findNodeForObject(cachedTreeRoot, node);
        if (treeNode == null) return true;

        return (treeNode.getChildCount() == 0);
    }
}


/*
 * Interface: PmTreeModel
 */
public void setSelected(TreePath[] selected)
{
    Trace.trace(TRACE_MASKF, "MCTRTI: setSelected(" + selected + ")");

    //cache
    cachedSelection = selected;

    //put it into the bean
    setSelectionIntoBean();
    
    return;

}

/*
 * Interface: PmTreeModel
 */
public TreePath[] getSelected(){
    Trace.trace(TRACE_MASKF, "MCTRTI: getSelected()");
    return cachedSelection;
}

/**
 * Push the cached selection into the bean.
 */
private void setSelectionIntoBean()
{
    Trace.trace(TRACE_MASKF, "MCTRTI: setSelectionIntoBean() ");

    //null vfy
    if ( (bean == null) || (setSelection == null)  )
    {
        //no bean or no bean method, nothing to do
        return;
    }

    //invoke the bean setSelection
    try
    {
        NodeDescriptor[] descriptors = null;
        if (cachedSelection != null)
        {    
            descriptors = new NodeDescriptor[cachedSelection.length];
            for (int i = 0; i < cachedSelection.length; i++)
            {
                // A null path becomes an empty-named placeholder, so the bean receives an array of
                // the same length with each entry at the same index. A null selection sends an
                // empty array rather than null.
                if (cachedSelection[i] == null)
                {
                    descriptors[i] = new NodeDescriptor("", null);
                }
                else
                {
                    // Each path's last component must be a NodeDescriptor. Otherwise the cast
                    // fails, the exception is traced below and the bean is not updated.
                    descriptors[i] = (NodeDescriptor)cachedSelection[i].getLastPathComponent();
                }
            }
        }
        else
        {
            descriptors = new NodeDescriptor[0];
        }
        // The descriptor array is wrapped in an Object[] so that reflection passes it as the one
        // argument. Passed bare, invoke() would treat its elements as separate arguments.
        setSelection.invoke(bean, new Object [] {  descriptors  });
    }
    catch (Exception e)
    {
        Trace.trace(TRACE_MASKT, "Exception in setSelected(): " + e.getMessage());
    }
    //done
    return;
}


/**
 * Read the selection from the bean into the cached selection
 * (called from refresh() and setTree()).
 */
private void populateSelectionFromBean()
{
    Trace.trace(TRACE_MASKF, "MCTRTI: populateSelectionFromBean()");

    if ( (bean == null) || (getSelection == null)  )
    {
        //no bean or no bean method, so no selection
        cachedSelection = new TreePath[0];
        return;
    }

    //invoke the bean getSelection
    try
    {
        NodeDescriptor [] descriptors = (NodeDescriptor[] )getSelection.invoke(bean, null);

        if (descriptors == null)
        {
            Trace.trace(TRACE_MASKF, "null descriptors");
            cachedSelection = new TreePath[0];
        }
        else
        {        	
        	// Entries keep their index. Null descriptors and descriptors missing from the cache
        	// both leave a null path.
        	cachedSelection = new TreePath[descriptors.length];
            

                    for (int i=0; i < descriptors.length;i++)
                    {
                    if (descriptors[i] == null)
                    {
                        Trace.trace(TRACE_MASKF,"null descriptor " + i);
                        cachedSelection[i] = null;
                        continue;
                    }    
                    else
                    {
                        //get a full selected path (since they only give us the leaf)
                        Trace.trace(TRACE_MASKF, "selected descriptor: " + descriptors[i]);
                        cachedSelection[i] = buildTreePathFromNodeDescriptor(descriptors[i]);
                    }
                }//end for


        }

        //show the first selected path in the tree, if we have one
        if (cachedSelection.length > 0)
        {
            // Only the first selected path is pushed to the tree, and it may be null if that
            // descriptor was not found in the cache.
            if (wTree != null) {
                Trace.trace(TRACE_MASKF, "updating tree selection: " + cachedSelection[0]);    
                wTree.setSelectionPath(cachedSelection[0]);            
            } else {
            	Trace.trace(TRACE_MASKF, "not updating wTree, it is null");
            }
        }

    }//end try
    catch (Exception e)
    {
        Trace.trace(TRACE_MASKT,"Exception in populateSelectionFromBean(): " + e.getMessage());
        Trace.trace(TRACE_MASKF,e);
        cachedSelection = new TreePath[0];
    }

    //done
    return;
}




/**
 * Build the full path from the invisible root down to the node for the descriptor,
 * or null if it is not in the cached tree.
 */
private TreePath buildTreePathFromNodeDescriptor(NodeDescriptor descriptor)
throws Exception
{
    TreePath treePath = null;
    List treePathNodes = null;
    try
    {
        //find the descriptor and trace backwards.
        SimpleTreeNode tempNode = findNodeForObject(cachedTreeRoot, descriptor);
        if (tempNode != null)
        {
            Trace.trace(TRACE_MASKF, "tempNode != null"); 
            //found it, build tree path
            treePathNodes = new ArrayList();
            // The path is built leaf first, inserting each ancestor at the front. For a descriptor
            // X under the top-level node A, the result is [invisible root, A, X].
            treePathNodes.add(tempNode.getUserObject());
            SimpleTreeNode tempParent = tempNode.getParent();
            while (tempParent != null)
            {
                treePathNodes.add(0, tempParent.getUserObject());
                tempParent = tempParent.getParent();
            }
        }
        else
        {    
            Trace.trace(TRACE_MASKF, "tempNode == null");
        }
        if (treePathNodes != null)
        {
            int treePathNodesSize = treePathNodes.size();
            Object [] treePathArgs = new Object[treePathNodesSize];
            for (int i = 0; i < treePathNodesSize; i++)
            {
                treePathArgs[i] = treePathNodes.get(i);
            }
            // The list always holds at least the found node, so the TreePath is never built from
            // an empty array. If the descriptor is not cached, null is returned.
            treePath = new TreePath(treePathArgs);
        }
    }
    catch (Exception e)
    {
        Trace.trace(TRACE_MASKT,"Exception in buildTreePathFromNodeDescriptor(): " + e.getMessage());
    }
    return treePath;
}


public void setTree(WTree wTree) {
    Trace.trace(TRACE_MASKT, "<> setTree");
    this.wTree = wTree;
    // populateSelectionFromBean() already pushes the first path now that wTree is set, and the
    // call below repeats it.
    populateSelectionFromBean();

    if (cachedSelection!=null && cachedSelection.length>0) {
    	Trace.trace(TRACE_MASKF, "setting selection now");
    	wTree.setSelectionPath(cachedSelection[0]);	
    }

    return;
}

/**
 * Utility for <code>class</code> resolution to Class literals.
 * @param className The name of a class as a java.lang.String
 * @return java.Lang.Class The result of Class.forname() call.
 */
static Class classForName(String className)
{
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        // The checked exception is turned into an error so callers need not catch it.
        throw new NoClassDefFoundError(e.getMessage());
    }
}
} // end class MutableCachingTreeModelTreeImpl
