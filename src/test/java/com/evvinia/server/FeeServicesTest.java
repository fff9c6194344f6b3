package com.evvinia.server;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server rules the utility bill jobs rest on: bill look-up, the amount ordered, paid bills. */
@RunWith(RobolectricTestRunner.class)
public class FeeServicesTest {
    private PaymentServer server;

    @Before
    public void seed() throws Exception {
        server = new PaymentServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8)));
    }

    private JSONObject call(String service, String... pairs) throws Exception {
        JSONObject params = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return server.answer(service, params, null);
    }

    private String refusal(String service, String... pairs) throws Exception {
        return call(service, pairs).getString("msg");
    }

    @Test
    public void billsAreFoundOnlyWithTheFieldsTheirTypeNeeds() throws Exception {
        assertEquals("请输入用户编号", refusal("fee.query", "typeCode", "W1000-1", "customID", " "));
        assertEquals("用户编号不存在", refusal("fee.query", "typeCode", "W1000-1", "customID", "58400001"));
        assertEquals("该账期没有账单", refusal("fee.query", "typeCode", "W1000-1", "customID", "11000001",
                "billDate", "201602"));
        assertEquals("邮政编码与用户不符", refusal("fee.query", "typeCode", "T4910-1", "customID", "49100001"));
        assertEquals("请输入缴费金额", refusal("fee.query", "typeCode", "E2900-1", "customID", "29000001",
                "billPay", "0"));
        JSONObject prepaid = call("fee.query", "typeCode", "E2900-1", "customID", "29000001", "billPay", "20")
                .getJSONObject("data");
        assertEquals("20.00", prepaid.getString("amount"));
        assertEquals("false", prepaid.getString("transAmount"));
        assertEquals("true", call("fee.query", "typeCode", "G1000-1", "customID", "10000001")
                .getJSONObject("data").getString("transAmount"));
    }

    /** A fixed bill is ordered at its amount whatever is sent; an editable one at the amount sent. */
    @Test
    public void ordersTakeTheBillAmountUnlessEditableAndPaidOrdersCloseTheBill() throws Exception {
        JSONObject order = call("fee.order", "billId", "1", "transAmount", "1.00").getJSONObject("data");
        assertEquals("4560", order.getString("transAmount"));
        assertEquals("100", call("fee.order", "billId", "5", "transAmount", "1.00")
                .getJSONObject("data").getString("transAmount"));
        assertEquals("请输入缴费金额", refusal("fee.order", "billId", "5", "transAmount", ""));
        server.order(order.getString("orderId"), "").put("mOrderStatus", "2");
        assertEquals("该账单已缴清", refusal("fee.query", "typeCode", "W1000-1", "customID", "11000001",
                "billDate", "201601"));
        assertEquals("该账单已缴清", refusal("fee.order", "billId", "1"));
    }
}
