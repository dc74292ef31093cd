package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the HTML layout tables the AUIML conversion builds: each data group, group and
 * choice is a <code>table</code> named after it, a grid of rows and cells that its elements are
 * placed into by their <code>CELL="column,row"</code>.
 */
public class TagUtils {

    private TagUtils() {}

    /** The direct child elements of the element with the tag name. */
    private static List children(Element parent, String tagName) {
        List list = new ArrayList();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tagName))
                list.add(n);
        }
        return list;
    }

    /** The first table whose <code>name</code> is the given one, or null. */
    public static Element findTable(String name, Document document) {
        NodeList tables = document.getElementsByTagName("table");
        for (int i = 0; name != null && i < tables.getLength(); i++) {
            if (name.equals(((Element) tables.item(i)).getAttribute("name")))
                return (Element) tables.item(i);
        }
        return null;
    }

    /** Appends a grid of rows by columns empty cells to the table. */
    public static void buildTableStructure(Document document, Element table, int rows, int columns) {
        for (int r = 0; r < rows; r++) {
            Element tr = document.createElement("tr");
            for (int c = 0; c < columns; c++)
                tr.appendChild(document.createElement("td"));
            table.appendChild(tr);
        }
    }

    /**
     * The cell of the table at <code>"column,row"</code>, counted from 0, or null when the
     * position is not given or not in the table.
     */
    public static Element findCell(String cell, Element table) {
        if (cell == null || table == null || cell.indexOf(',') == -1)
            return null;
        try {
            int column = Integer.parseInt(cell.substring(0, cell.indexOf(',')).trim());
            int row = Integer.parseInt(cell.substring(cell.indexOf(',') + 1).trim());
            List rows = children(table, "tr");
            if (row < 0 || row >= rows.size())
                return null;
            List cells = children((Element) rows.get(row), "td");
            return column < 0 || column >= cells.size() ? null : (Element) cells.get(column);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The element itself or its nearest ancestor with the tag name, or null. */
    public static Element findParentWithTagName(Element element, String tagName) {
        Node node = element;
        while (node instanceof Element) {
            if (((Element) node).getTagName().equals(tagName))
                return (Element) node;
            node = node.getParentNode();
        }
        return null;
    }

    /**
     * Lets the cell span the given number of columns: the empty cells it now covers are taken out
     * of its row.
     */
    public static void adjustColspan(String colspan, Element cell) {
        int span = parse(colspan);
        if (cell == null || span < 2)
            return;
        cell.setAttribute("colspan", Integer.toString(span));
        Node next = cell.getNextSibling();
        for (int i = 1; i < span && next != null; i++) {
            Node following = next.getNextSibling();
            if (next instanceof Element && !next.hasChildNodes())
                next.getParentNode().removeChild(next);
            next = following;
        }
    }

    /**
     * Lets the cell span the given number of rows: in each row it now covers, the empty cell
     * below it is taken out.
     */
    public static void adjustRowspan(String rowspan, Element cell) {
        int span = parse(rowspan);
        if (cell == null || span < 2)
            return;
        cell.setAttribute("rowspan", Integer.toString(span));
        Element row = (Element) cell.getParentNode();
        int column = children(row, "td").indexOf(cell);
        Node next = row.getNextSibling();
        for (int i = 1; i < span && next != null; next = next.getNextSibling()) {
            if (!(next instanceof Element) || !((Element) next).getTagName().equals("tr"))
                continue;
            List cells = children((Element) next, "td");
            if (column < cells.size() && !((Element) cells.get(column)).hasChildNodes())
                next.removeChild((Element) cells.get(column));
            i++;
        }
    }

    private static int parse(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Takes out of every table the rows whose cells are all empty. */
    public static void removeEmptyRowsFromTables(Document document) {
        NodeList rows = document.getElementsByTagName("tr");
        List empty = new ArrayList();
        for (int i = 0; i < rows.getLength(); i++) {
            Element tr = (Element) rows.item(i);
            boolean isEmpty = true;
            for (Node n = tr.getFirstChild(); n != null && isEmpty; n = n.getNextSibling())
                isEmpty = !(n instanceof Element) || !n.hasChildNodes();
            if (isEmpty)
                empty.add(tr);
        }
        for (int i = 0; i < empty.size(); i++)
            ((Node) empty.get(i)).getParentNode().removeChild((Node) empty.get(i));
    }

    /**
     * The path a page loads an image of the AUIML resources from: the console's images are
     * served below /res (as UIInfo names them), e.g. "com/ibm/a.gif" gives "/res/com/ibm/a.gif".
     */
    public static String adjustImageSrcPath(String src) {
        if (src == null)
            return "";
        src = src.trim();
        if (src.length() == 0 || src.startsWith("/") || src.indexOf("://") != -1)
            return src;
        if (src.startsWith("./"))
            src = src.substring(2);
        return "/res/" + src;
    }
}
