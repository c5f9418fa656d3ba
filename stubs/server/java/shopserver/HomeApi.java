package shopserver;

/** Paths of the two home pages (part of the shop server stand-in). */
final class HomeApi {
    private HomeApi() {
    }

    static void register(ShopServer s) {
    }
}
