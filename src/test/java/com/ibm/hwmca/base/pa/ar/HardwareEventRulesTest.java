/*
 * Writes small rule base XML texts to temporary files, parses them with HardwareEvent15XMLParser
 * and UniqueRefCodeParser, and queries the results. The class 15 tests check lookup by reference
 * code, priority, service flag and message lists, including a rule that has none of these. The
 * unique token test checks that rules issuing the same messages are grouped, in the order the
 * rules appear.
 */
package com.ibm.hwmca.base.pa.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rule bases of hardware events, as their parsers read them, find the rule of an event. */
public class HardwareEventRulesTest {

    /**
     * Each call makes a new temporary file. Try-with-resources closes the writer, so the text is
     * flushed before the file is parsed.
     */
    private static File write(String text) throws Exception {
        File file = File.createTempFile("rules", ".xml");
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    @Test
    public void class15RuleIsFoundByAnyOfItsReferenceCodesWithItsMessagesAndPriority() throws Exception {
        // E3550002 is listed by both rules and the first rule wins, so priority 5 and service Y
        // are returned rather than 2.5 and N. The quoted message codes, some separated by spaces,
        // still come out as four plain codes.
        HardwareEvent15RuleBase rb = HardwareEvent15XMLParser.parseXML(write("<Hde-rulebase>"
                + "<Hde-rule><REFCODE>'E3550001','E3550002'</REFCODE><PRIORITY>5</PRIORITY><SERVICE>Y</SERVICE>"
                + "<MESSAGES>'1637', '1700','1701','1702'</MESSAGES></Hde-rule>"
                + "<Hde-rule><REFCODE>'E3550002'</REFCODE><PRIORITY>2.5</PRIORITY><SERVICE>N</SERVICE></Hde-rule>"
                + "</Hde-rulebase>"));

        HardwareEvent15Rule rule = rb.findRule("E3550002");
        assertSame("the first rule that lists the code", rule, rb.findRule("E3550001"));
        assertEquals(5f, rule.getPriorityAsFloat(), 0);
        assertEquals("Y", rule.getService());
        assertEquals(Arrays.asList("1637", "1700", "1701", "1702"), rule.getMessageList());
        // E355000 is a prefix of the listed codes but not an exact match, so no rule is found.
        assertNull(rb.findRule("E355000"));
    }

    @Test
    public void ruleWithoutMessagesOrPriorityGivesNoneOfThem() throws Exception {
        HardwareEvent15Rule rule = HardwareEvent15XMLParser.parseXML(write(
                "<Hde-rulebase><Hde-rule><REFCODE>'A1'</REFCODE></Hde-rule></Hde-rulebase>")).findRule("A1");
        // With no MESSAGES element the message list is null. With no PRIORITY the priority text is
        // empty and its float value is 0.
        assertNull(rule.getMessages());
        assertEquals("", rule.getPriority());
        assertEquals(0f, rule.getPriorityAsFloat(), 0);
    }

    @Test
    public void uniqueTokensGroupTheReferenceCodesThatIssueTheSameMessages() throws Exception {
        // R1 and R3 list the same messages, '1','2' and '1', '2', which differ only by a space, so
        // they form one token; R2 forms the second.
        UniqueRefCodeRuleBase rb = UniqueRefCodeParser.parseXML(write("<Hde-rulebase>"
                + "<Hde-rule><REFCODE>R1</REFCODE><MESSAGES>'1','2'</MESSAGES><MESSAGE_NUMBER>c1</MESSAGE_NUMBER></Hde-rule>"
                + "<Hde-rule><REFCODE>R2</REFCODE><MESSAGES>'3'</MESSAGES><MESSAGE_NUMBER>c2</MESSAGE_NUMBER></Hde-rule>"
                + "<Hde-rule><REFCODE>R3</REFCODE><MESSAGES>'1', '2'</MESSAGES><MESSAGE_NUMBER>c3</MESSAGE_NUMBER></Hde-rule>"
                + "</Hde-rulebase>"));

        List tokens = rb.getUniqueTokens();
        assertEquals(2, tokens.size());
        // The token of R1 and R3 comes first, and it keeps their refcodes and MESSAGE_NUMBER
        // causes in rule order.
        MessageRefCodeMatch first = (MessageRefCodeMatch) tokens.get(0);
        assertEquals(Arrays.asList("1", "2"), first.getMessageList());
        assertEquals(Arrays.asList("R1", "R3"), first.getRefcodes());
        assertEquals(Arrays.asList("c1", "c3"), first.getCauses());
        assertEquals(Arrays.asList("R2"), ((MessageRefCodeMatch) tokens.get(1)).getRefcodes());
    }
}
