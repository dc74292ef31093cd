/*
 * Holds a parsed panel's NamespaceIndex and DocumentRootNode together, so PanelCompiler can write
 * both with one writeObject call.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.compiler;

import com.ibm.hwmca.fw.servlet.pmod.impl.NamespaceIndex;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;

import java.io.Serializable;

public class SerializedPanel
implements Serializable
{

  /**
   * Kept fixed so stored .hmcser files stay readable; changing it makes existing files fail to
   * deserialize.
   */
  private static final long serialVersionUID = 1L;

  public static final String TRACE_MASK = "XPMCSPA";

  /**
   * Both types must be serializable for writeObject to succeed.
   */
  private NamespaceIndex   namespaceIndex   = null;
  private DocumentRootNode documentRootNode = null;

  public
  SerializedPanel(
    NamespaceIndex   namespaceIndex,
    DocumentRootNode documentRootNode
  )
  {
    this.namespaceIndex   = namespaceIndex;
    this.documentRootNode = documentRootNode;
  }
  
  /**
   * @return the namespaceIndex
   */
  public NamespaceIndex getNamespaceIndex()
  {
    return namespaceIndex;
  }
  
  /**
   * @return the documentRootNode
   */
  public DocumentRootNode getDocumentRootNode()
  {
    return documentRootNode;
  }
  
} // End class SerializedPanel
