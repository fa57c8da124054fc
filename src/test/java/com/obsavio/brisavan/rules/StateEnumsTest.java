package com.obsavio.brisavan.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brisavan.data.ActiveTypeEnum;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.ProductStateEnum;

import org.junit.Test;

/**
 * The server's codes as the screens name and branch on them: the order source and tag (type), my group-buys'
 * state, the order lifecycle of the order screens and the drawn state of lottery products. A code the table
 * does not know has no name.
 */
public class StateEnumsTest {

    @Test
    public void serverCodesMapToTheirNames() {
        String[] active = {null, "秒杀", "直购", "拼团", "抽奖", "盲盒", "新人奖励", null};
        String[] joined = {"全部", "未开奖", "未中奖", "已中奖", "已兑换", "已过期", null};
        // the order and product screens branch on the constants only: the code must lead to the right one
        OrderStateEnum[] order = {OrderStateEnum.ALL, OrderStateEnum.WAIT_PAYMENT, OrderStateEnum.WAIT_SHIP,
                OrderStateEnum.SHIPPED, OrderStateEnum.RECEIVED, OrderStateEnum.RETURNED};
        ProductStateEnum[] product = {ProductStateEnum.ALL, ProductStateEnum.WAIT, ProductStateEnum.SHELVES,
                ProductStateEnum.COLLAGING, ProductStateEnum.COMPLETE, ProductStateEnum.REWARDING, ProductStateEnum.REWARDED};
        for (int code = 0; code < active.length; code++) {
            assertEquals("type " + code, active[code], ActiveTypeEnum.getName(code));
        }
        for (int code = 0; code < joined.length; code++) {
            assertEquals("group-buy state " + code, joined[code], LotteryAndBrisavanStateEnum.getName(code));
        }
        for (int code = 0; code < order.length; code++) {
            assertEquals("order state " + code, order[code].getText(), OrderStateEnum.getName(code));
        }
        for (int code = 0; code < product.length; code++) {
            assertEquals("product state " + code, product[code].getText(), ProductStateEnum.getName(code));
        }
        assertNull(OrderStateEnum.getName(6));
        assertNull(ProductStateEnum.getName(7));
        assertNull(ActiveTypeEnum.getName(-1));
    }
}
