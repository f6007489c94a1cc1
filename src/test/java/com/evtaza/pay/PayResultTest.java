/*
 * Checks that PayResult takes the resultStatus value from inside its braces wherever that part
 * stands in the answer string, and gives null when there is no resultStatus part at all.
 */
package com.evtaza.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Alipay answer's status, which decides paid (9000) or the failure message. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void statusIsTheValueInsideItsBracesWhereverItStands() {
        assertEquals("9000", new PayResult(
                "resultStatus={9000};result={partner=\"2088\"&out_trade_no=\"T1\"&success=\"true\"};memo={}")
                .getResultStatus());
        // Here the status part comes last, after a memo holding text, and still gives 6001.
        assertEquals("6001", new PayResult("memo={用户中途取消};result={};resultStatus={6001}").getResultStatus());
    }

    @Test
    public void noStatusPartGivesNoStatus() {
        assertNull(new PayResult("result={};memo={}").getResultStatus());
        // An empty answer is the no-part case too: null, not an exception.
        assertNull(new PayResult("").getResultStatus());
    }
}
