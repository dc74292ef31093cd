/*
 * Tests the duplicate filter directly, without problem analysis running. Problems are built in
 * memory with only a code and a state. The filter is given the new problem and a list of
 * candidates, and the test reads which candidates it adds to the list passed in.
 */
package com.ibm.hwmca.base.pa.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A problem duplicates the first known problem of its reference code that was opened shortly before. */
public class DuplicateRefcodeTimeProblemFilterTest {

    /**
     * The code goes both to the constructor and to setRefcode, so the reference code holds
     * whatever the constructor does with its argument.
     */
    private static CommonProblem problem(String refcode, int state) {
        CommonProblem p = new CommonProblem(refcode);
        p.setRefcode(refcode);
        p.setProblemState(state);
        return p;
    }

    @Test
    public void knownProblemOfTheSameCodeIsTheDuplicateUnlessItIsNew() throws Exception {
        CommonProblem unopened = problem("E3550001", Problem.STATE_NEW);
        CommonProblem other = problem("E3550009", Problem.STATE_OPEN);
        CommonProblem open = problem("E3550001", Problem.STATE_OPEN);
        CommonProblem later = problem("E3550001", Problem.STATE_CLOSED);
        DuplicateRefcodeTimeProblemFilter filter = new DuplicateRefcodeTimeProblemFilter();
        filter.setProblem(problem("E3550001", Problem.STATE_NEW));

        List duplicates = new ArrayList();
        // Of the four candidates only open qualifies: unopened is new and other has another code.
        // later also has the same code and is not new, but it is left out because only the first
        // match is taken.
        filter.filter(duplicates, Arrays.asList(unopened, other, open, later));
        assertEquals(Arrays.asList(open), duplicates);
    }

    @Test
    public void problemOpenedBeforeTheTimeFrameIsNoDuplicate() throws Exception {
        CommonProblem old = problem("E3550001", Problem.STATE_OPEN);
        // A 30 ms pause against a 10 ms interval puts old well outside the time frame, with room
        // for timer jitter.
        Thread.sleep(30);
        DuplicateRefcodeTimeProblemFilter filter = new DuplicateRefcodeTimeProblemFilter();
        filter.setProblem(problem("E3550001", Problem.STATE_NEW));
        filter.setInterval(10);
        List duplicates = new ArrayList();
        filter.filter(duplicates, Arrays.asList(old));
        assertTrue(duplicates.isEmpty());
    }
}
