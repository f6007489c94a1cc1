// Stand-in for the app's backend server (not available here), written from the app's calls:
// after-sales and service endpoints: invoices, refunds, messages, customer feedback, staff feedback.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;

final class ServiceApi {
    private static final String[] INVOICE_STATUS = {"", "审核中", "已开票", "已确认"};
    private static final String[] REFUND_STATUS = {"", "待审核", "已同意", "已退款", "已拒绝"};

    private final Store store;

    ServiceApi(Store store) { this.store = store; }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("C_InvoiceList", this::invoices);
        routes.put("C_Invoice", r -> r.action.isEmpty() ? createInvoice(r) : r.write() ? confirmInvoice(r) : invoice(r));
        routes.put("C_Refund", this::createRefund);
        routes.put("C_RefundOrderList", this::refunds);
        routes.put("C_RefundOrderDetail", this::refund);
        routes.put("C_MessageTypeList", this::messageTypes);
        routes.put("C_MessageList", this::messages);
        routes.put("C_Message", this::readMessage);
        routes.put("C_CustomerFeedbackList", this::feedbackList);
        routes.put("C_CustomerFeedback", r -> r.action.isEmpty() ? createFeedback(r) : r.write() ? feedbackAction(r) : feedbackDetail(r));
        routes.put("UserFeedback", this::staffFeedback);
    }

    // ---- invoices: status 1 under review, 2 issued (can be confirmed), 3 confirmed ----

    private Object invoices(Req r) {
        List<Store.Invoice> mine = new ArrayList<>();
        for (Store.Invoice i : store.invoices) if (i.user_id == r.user.id) mine.add(i);
        mine.sort(Comparator.comparing((Store.Invoice i) -> i.create_time).thenComparingLong(i -> i.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Invoice i : Store.page(mine, r)) rows.add(obj("id", "" + i.id, "apply_code", i.apply_code, "create_time", i.create_time,
                "price", Store.money(i.price), "receipt_type", i.receipt_type.equals("1") ? "个人" : "企业",
                "status", INVOICE_STATUS[(int) Store.num(i.status)], "title", i.title));
        return rows.isEmpty() ? rows : obj("list", rows);
    }

    private Object createInvoice(Req r) {
        Store.Invoice i = new Store.Invoice();
        i.receipt_type = r.p("receipt_type").equals("1") ? "1" : "2";
        i.invoice_type = r.p("invoice_type").equals("2") ? "2" : "1";
        if (r.p("price").trim().isEmpty()) throw new Store.Fail(4001, "发票金额不能为空");
        i.price = Store.amount(r.p("price"), "发票金额有误");
        if (i.price <= 0) throw new Store.Fail(4001, "发票金额有误");
        i.title = i.receipt_type.equals("1") ? "个人" : r.p("title").trim();
        if (i.title.isEmpty()) throw new Store.Fail(4001, "发票抬头不能为空");
        String[][] vat = {{"social_credit_code", "信用代码不能为空"}, {"account_name", "开户名称不能为空"}, {"deposit_bank", "开户银行不能为空"},
                {"bank_account", "银行账号不能为空"}, {"current_address", "注册地址不能为空"}, {"telephone", "固定电话不能为空"}};
        if (i.invoice_type.equals("2")) for (String[] f : vat) if (r.p(f[0]).trim().isEmpty()) throw new Store.Fail(4001, f[1]);
        i.social_credit_code = r.p("social_credit_code"); i.account_name = r.p("account_name"); i.deposit_bank = r.p("deposit_bank");
        i.bank_account = r.p("bank_account"); i.current_address = r.p("current_address"); i.telephone = r.p("telephone");
        i.id = ++store.seq; i.user_id = r.user.id; i.status = "1"; i.create_time = Store.now();
        i.apply_code = "FP" + String.format("%06d", i.id);
        store.invoices.add(i);
        store.touch("user" + r.user.id);
        return "";
    }

    private Store.Invoice mine(Req r) {
        for (Store.Invoice i : store.invoices) if (("" + i.id).equals(r.action) && i.user_id == r.user.id) return i;
        throw new Store.Fail(4004, "发票申请不存在");
    }

    private Object invoice(Req r) {
        Store.Invoice i = mine(r);
        List<Object> head = new ArrayList<>(), body = new ArrayList<>(), foot = new ArrayList<>();
        head.add(obj("label", "申请编号", "value", i.apply_code));
        head.add(obj("label", "申请时间", "value", i.create_time));
        head.add(obj("label", "状态", "value", INVOICE_STATUS[(int) Store.num(i.status)]));
        body.add(obj("label", "发票类型", "value", i.invoice_type.equals("2") ? "增值税专用发票" : "普通发票"));
        body.add(obj("label", "抬头类型", "value", i.receipt_type.equals("1") ? "个人" : "企业"));
        body.add(obj("label", "发票抬头", "value", i.title));
        body.add(obj("label", "发票金额", "value", "¥" + Store.money(i.price)));
        if (i.invoice_type.equals("2")) {
            String[][] vat = {{"信用代码", i.social_credit_code}, {"开户名称", i.account_name}, {"开户银行", i.deposit_bank},
                    {"银行账号", i.bank_account}, {"注册地址", i.current_address}, {"固定电话", i.telephone}};
            for (String[] f : vat) body.add(obj("label", f[0], "value", f[1]));
        }
        if (i.status.equals("2")) foot.add(obj("action", "confirm", "title", "确认收票"));
        return obj("head", head, "body", body, "foot", foot);
    }

    private Object confirmInvoice(Req r) {
        Store.Invoice i = mine(r);
        if (!r.p("status").equals("3") || !i.status.equals("2")) throw new Store.Fail(4007, "当前状态不能确认");
        i.status = "3";
        store.touch("user" + r.user.id);
        return "";
    }

    // ---- refunds: detail = "skuId:productId:qty:boughtQty;..." priced from the order's lines ----

    private Object createRefund(Req r) {
        Store.User u = r.user;
        Store.Order o = store.order(u, r.p("orderId"));
        if (o.status != 3 && o.status != 4) throw new Store.Fail(4007, "订单未发货，不能退货");
        if (r.p("detail").trim().isEmpty()) throw new Store.Fail(4001, "请选择退货商品");
        Store.Refund f = new Store.Refund();
        f.id = ++store.seq; f.user_id = u.id; f.order_id = o.id; f.status = "1"; f.remark = r.p("remark");
        f.additional_costs = r.p("refund_additional_costs").trim().isEmpty() ? 0 : Store.amount(r.p("refund_additional_costs"), "其他费用有误");
        int[] before = new int[o.lines.size()];
        for (int k = 0; k < before.length; k++) before[k] = o.lines.get(k).refunded;
        try {
            for (String item : r.p("detail").split(";")) {
                String[] x = item.split(":");
                if (x.length < 3) throw new Store.Fail(4001, "退货商品有误");
                Store.RefundLine rl = new Store.RefundLine();
                rl.sku_id = Store.num(x[0]); rl.product_id = Store.num(x[1]); rl.qty = (int) Store.num(x[2]);
                if (rl.qty == 0) continue; // a line set back to 0 in the form returns nothing
                store.refundLine(f, o, rl);
                f.lines.add(rl);
            }
            if (f.lines.isEmpty()) throw new Store.Fail(4001, "请选择退货商品");
        } catch (Store.Fail e) {
            for (int k = 0; k < before.length; k++) o.lines.get(k).refunded = before[k];
            throw e;
        }
        f.apply_price = Store.round(f.subtotal + f.additional_costs);
        for (String img : r.images()) f.images.add(store.upload(img));
        f.insert_time = Store.now();
        f.code = "TH" + f.insert_time.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", f.id % 10000);
        f.events.add(new Store.Event("提交申请", f.insert_time));
        store.refunds.add(f);
        store.message(u.id, "退货申请已提交", "退单" + f.code + "（订单" + o.ordercode + "）已提交，退款金额¥" + Store.money(f.apply_price) + "，等待商家审核。", "2", "" + f.id);
        return "";
    }

    private Object refunds(Req r) {
        List<Store.Refund> mine = new ArrayList<>();
        for (Store.Refund f : store.refunds) if (f.user_id == r.user.id) mine.add(f);
        mine.sort(Comparator.comparing((Store.Refund f) -> f.insert_time).thenComparingLong(f -> f.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Refund f : Store.page(mine, r)) {
            int qty = 0;
            for (Store.RefundLine l : f.lines) qty += l.qty;
            Store.Order o = store.order(f.order_id);
            rows.add(obj("id", "" + f.id, "ordercode", f.code, "status", REFUND_STATUS[(int) Store.num(f.status)], "contact", o.contact,
                    "insert_time", f.insert_time, "refund_sku_amout", "" + qty, "refund_sku_price", Store.money(f.apply_price),
                    "delivery_refund_status", f.status.equals("3") ? "已退货" : "未退货",
                    "pay_refund_status", f.status.equals("3") ? "已退款" : "未退款",
                    "enterprise_id", "" + o.enterprise_id, "enterprise_customer_id", "" + f.user_id));
        }
        return rows.isEmpty() ? rows : obj("total", "" + mine.size(), "lists", rows);
    }

    private Object refund(Req r) {
        for (Store.Refund f : store.refunds) {
            if (!("" + f.id).equals(r.action) || f.user_id != r.user.id) continue;
            Store.Order o = store.order(f.order_id);
            List<Object> lines = new ArrayList<>(), flow = new ArrayList<>();
            for (Store.RefundLine l : f.lines) lines.add(obj("product_id", "" + l.product_id, "product_sku_id", "" + l.sku_id,
                    "product_name", l.name, "product_img", l.img, "product_sku_attr", l.attr, "price", Store.money(l.price),
                    "refund_sku_amout", "" + l.qty, "sell_unit_string", l.unit));
            for (Store.Event e : f.events) flow.add(obj("id", "" + (flow.size() + 1), "status", 1, "node_name", e.node_name, "remark", e.remark, "time", e.time));
            if (f.status.equals("1")) flow.add(obj("id", "" + (flow.size() + 1), "status", 0, "node_name", "商家审核", "remark", "", "time", ""));
            if (!f.status.equals("3") && !f.status.equals("4")) flow.add(obj("id", "" + (flow.size() + 1), "status", 0, "node_name", "退款完成", "remark", "", "time", ""));
            return obj("order_code", f.code, "status", REFUND_STATUS[(int) Store.num(f.status)], "insert_time", f.insert_time,
                    "enterprise_name", store.enterprise(o.enterprise_id).name, "subtotal", Store.money(f.subtotal),
                    "additional_costs", Store.money(f.additional_costs), "apply_price", Store.money(f.apply_price),
                    "refund_price", Store.money(f.refund_price), "remark", f.remark, "refund_remark", f.refund_remark,
                    "img_list", f.images, "order_detail_list", lines, "workflowList", flow);
        }
        throw new Store.Fail(4004, "退单不存在");
    }

    // ---- messages ----

    private Object messageTypes(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> t : store.message_types) {
            boolean unread = false;
            for (Store.Message m : store.messages) unread |= m.user_id == r.user.id && m.message_type.equals(t.get("message_type")) && m.status.equals("0");
            // the app marks a category unread on have_unread "0", as it marks a message unread on status "0"
            out.add(obj("message_type", t.get("message_type"), "name", t.get("name"), "have_unread", unread ? "0" : "1"));
        }
        return out;
    }

    private Object messages(Req r) {
        List<Store.Message> mine = new ArrayList<>();
        for (Store.Message m : store.messages) if (m.user_id == r.user.id && m.message_type.equals(r.q("message_type"))) mine.add(m);
        mine.sort(Comparator.comparing((Store.Message m) -> m.insert_time).thenComparingLong(m -> m.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Message m : Store.page(mine, r)) rows.add(obj("id", "" + m.id, "status", m.status, "title", m.title, "content", m.content,
                "order_type", m.order_type, "order_id", m.order_id, "message_type", m.message_type, "insert_time", m.insert_time));
        return obj("total", "" + mine.size(), "lists", rows);
    }

    private Object readMessage(Req r) {
        for (Store.Message m : store.messages) {
            if (!("" + m.id).equals(r.action) || m.user_id != r.user.id) continue;
            m.status = "1";
            store.touch("user" + r.user.id);
            return "";
        }
        throw new Store.Fail(4004, "消息不存在");
    }

    // ---- feedback: is_response 0 waiting, 1 answered, 3 closed; is_read "0" while a staff answer is unseen ----

    private Object feedbackList(Req r) {
        List<Object> rows = new ArrayList<>();
        for (int k = store.feedback.size() - 1; k >= 0; k--) {
            Store.Feedback f = store.feedback.get(k);
            if (f.user_id != r.user.id) continue;
            Store.Entry first = f.entries.get(0);
            rows.add(obj("id", "" + f.id, "user", r.user.account, "user_name", r.user.contact, "tel", r.user.tel,
                    "request", first.text, "request_time", first.time, "is_response", f.is_response, "is_read", f.is_read));
        }
        return rows.isEmpty() ? rows : obj("feedback_list", rows);
    }

    private Object createFeedback(Req r) {
        if (r.p("content").trim().isEmpty()) throw new Store.Fail(4001, "反馈内容不能为空");
        Store.Feedback f = new Store.Feedback();
        f.id = ++store.seq;
        f.user_id = r.user.id;
        f.entries.add(entry(r));
        store.feedback.add(f);
        store.touch("user" + r.user.id);
        return "";
    }

    private Store.Entry entry(Req r) {
        Store.Entry e = new Store.Entry();
        e.kind = "request"; e.text = r.p("content"); e.time = Store.now();
        for (String img : r.images()) e.images.add(store.upload(img));
        return e;
    }

    private Store.Feedback thread(Req r) {
        for (Store.Feedback f : store.feedback) if (("" + f.id).equals(r.action) && f.user_id == r.user.id) return f;
        throw new Store.Fail(4004, "反馈不存在");
    }

    /** Customer rows carry request/request_time; staff answers carry response/response_time with request_time "". */
    private Object feedbackDetail(Req r) {
        Store.Feedback f = thread(r);
        List<Object> rows = new ArrayList<>();
        for (Store.Entry e : f.entries) {
            List<Object> imgs = new ArrayList<>();
            for (String u : e.images) imgs.add(obj("imgurl", store.url(u)));
            boolean mine = e.kind.equals("request");
            rows.add(obj("request", mine ? e.text : "", "request_time", mine ? e.time : "", "response", mine ? "" : e.text,
                    "response_time", mine ? "" : e.time, "img_list", imgs));
        }
        if (!f.is_read.equals("1")) {
            f.is_read = "1";
            store.touch("user" + r.user.id);
        }
        return obj("feedback_list", rows);
    }

    private Object feedbackAction(Req r) {
        Store.Feedback f = thread(r);
        if (f.is_response.equals("3")) throw new Store.Fail(4007, "该反馈已关闭");
        if (r.p("actionType").equals("halt")) {
            f.is_response = "3";
        } else if (r.p("actionType").equals("reply")) {
            if (r.p("content").trim().isEmpty()) throw new Store.Fail(4001, "回复内容不能为空");
            f.entries.add(entry(r));
            f.is_response = "0";
        } else {
            throw new Store.Fail(4001, "未知操作");
        }
        store.touch("user" + r.user.id);
        return "";
    }

    private Object staffFeedback(Req r) {
        if (r.p("content").trim().isEmpty()) throw new Store.Fail(4001, "反馈内容不能为空");
        store.staffFeedback.add(new String[]{"" + r.user.id, r.p("content"), Store.now()});
        return "";
    }
}
