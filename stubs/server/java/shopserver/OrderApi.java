package shopserver;

/** Paths of order confirmation, payment, orders, refunds, bargains (part of the shop server stand-in). */
final class OrderApi {
    private OrderApi() {
    }

    static void register(ShopServer s) {
    }
}
