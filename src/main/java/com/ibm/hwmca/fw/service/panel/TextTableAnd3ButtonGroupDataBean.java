package com.ibm.hwmca.fw.service.panel;

import com.ibm.ui.framework.ItemDescriptor;

import java.util.Vector;

/**
 * A step of a service procedure that shows a text, a table of FRUs (FruTable) and a group of
 * three radio buttons. The table's rows (each a Vector of cell values: location, description) are
 * the Vector given to the constructor, which the caller may fill until the panel is shown; the
 * column titles are kept with them.
 */
public class TextTableAnd3ButtonGroupDataBean extends QueryAnd3ButtonGroupDataBean
{
	protected Vector m_vColumnTitles;
	protected Vector m_vRowData;
	protected int[] m_aiFruTableSelection = new int[0];

	public TextTableAnd3ButtonGroupDataBean( Vector colData, Vector rowData )
	{
		m_vColumnTitles = colData;
		m_vRowData = rowData;
	}

	public String getTemplateName() { return "CommonTextTableAnd3ButtonGroup"; }

	public int getFruTableRowCount()
	{
		return m_vRowData.size();
	}

	public ItemDescriptor[] getFruTableRowAt( int index )
	{
		Vector row = getFruTableVectorRowAt( index );
		ItemDescriptor[] items = new ItemDescriptor[row.size()];
		for ( int i = 0; i < items.length; i++ )
		{
			items[i] = new ItemDescriptor( "Column" + i, String.valueOf( row.get( i ) ) );
		}
		return items;
	}

	public Vector getFruTableVectorRowAt( int index )
	{
		return ( Vector ) m_vRowData.get( index );
	}

	public int[] getFruTableSelection()
	{
		return m_aiFruTableSelection;
	}

	public void setFruTableSelection( int[] selection )
	{
		m_aiFruTableSelection = selection;
	}
}
