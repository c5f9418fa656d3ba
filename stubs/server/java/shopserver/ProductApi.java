package shopserver;

/** Paths of product detail, cart, group buy, addresses (part of the shop server stand-in). */
final class ProductApi {
    private ProductApi() {
    }

    static void register(ShopServer s) {
    }
}
