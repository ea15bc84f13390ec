// Plain stand-in for the SDKs' internal indexed parameter names: index 1 to 200 gives "m<index>"
// for numbers and "d<index>" for text; any other index has no name (null).
package unnamed;

final class ParamKeys {
    private ParamKeys() {
    }

    static String getIntKey(int index) {
        return key("m", index);
    }

    static String getStringKey(int index) {
        return key("d", index);
    }

    private static String key(String prefix, int index) {
        return index >= 1 && index <= 200 ? prefix + index : null;
    }
}
