package com.ibm.hwmca.fw.service.panel;

import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Vector;

/**
 * A step of a service procedure that shows a text, a table of FRUs (FruTable) and a group of
 * three radio buttons. The table's column titles and its rows (each a Vector of cell values) are
 * the Vectors given to the constructor; the caller may fill them until the panel is shown.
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

	public ColumnDescriptor[] getFruTableRowStructure()
	{
		ColumnDescriptor[] columns = new ColumnDescriptor[m_vColumnTitles.size()];
		for ( int i = 0; i < columns.length; i++ )
		{
			columns[i] = new ColumnDescriptor( "Column" + i, String.valueOf( m_vColumnTitles.get( i ) ), false );
		}
		return columns;
	}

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
