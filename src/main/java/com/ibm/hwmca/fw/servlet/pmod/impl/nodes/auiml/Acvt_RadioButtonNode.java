package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_RadioButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.Group;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;

import java.util.Properties;

/**
 * <code>&lt;acvt:RadioButton group="G" choiceName="c" ...&gt;</code>: a choice of a converted
 * AUIML CHOICE. It is a radio button bound not to a bean property but to the choice's selection
 * on the data bean, <code>get/set&lt;G&gt;Selection</code> holding the names of the chosen
 * choices.
 */
public class Acvt_RadioButtonNode extends Hmc_RadioButtonNode {

    private static final long serialVersionUID = 1L;

    protected String choiceName;

    public Acvt_RadioButtonNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
        choiceName = fetchAttribute("acvt", "choiceName", true, true);
        // from here on the node is read as the radio button it stands for
        this.prefix = "hmc";
        this.name = "RadioButton";
        this.fullName = "hmc:RadioButton";
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public String getChoiceName() {
        return choiceName;
    }

    public void parseComplete(ParseCompleteVisitor visitor) {
        group = fetchAttribute("hmc", "group", true);
        command = fetchAttribute("hmc", "command", false);
        text = fetchAttribute("hmc", "text", false);
        selected = "true".equals(fetchAttribute("hmc", "isChecked", false)) || isChosen();
        // a choice that notifies its selection at once (NOTIFY-SELECTION) keeps that for its registration
        String notify = fetchAttribute("hmc", "notifySelect", false);
        attributes = new Properties();
        prefix = "wcl";
        name = "WRadioButtonGroup";
        fullName = "wcl:WRadioButtonGroup";
        if (notify != null)
            setAttribute("hmc", "notifySelect", notify);
        visitor.addRequest(new WclProxyRequest(this) {
            public void execute() {
                setSelected(selected);
            }
        });
        buildListModel();
    }

    /** Whether the bean's selection of the group names this choice. */
    private boolean isChosen() {
        PmDataBean bean = getPanelModel().getDataBean();
        try {
            String[] chosen = (String[]) bean.getClass().getMethod("get" + group + "Selection", new Class[0]).invoke(bean, new Object[0]);
            for (int i = 0; chosen != null && i < chosen.length; i++) {
                if (choiceName.equals(chosen[i]) || (chosen[i] != null && chosen[i].endsWith("." + choiceName)))
                    return true;
            }
        } catch (Exception e) {
            // a bean without the selection leaves the button as it is (at first, as the markup has it)
            return isSelected();
        }
        return false;
    }

    /** Another label of the choice, such as the caption that a panel bean sets. */
    public void setText(String text) {
        this.text = text;
        ExpressionEnabled label = (ExpressionEnabled) getPanelModel().getListModel(modelName);
        label.setExpression(text, -1);
        label.setExpression(text, 0);
    }

    public void refresh() {
        setSelected(isChosen());
    }

    public Group getEmptyGroup() {
        return new AcvtRadioButtonGroup();
    }
}
