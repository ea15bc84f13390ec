// Plain stand-in for the SDKs' internal base of a key viewed as a sequence of bits.
package unnamed;

public abstract class CharBitSetBase<K> {
    public abstract int lengthInBits(K key);

    public abstract int firstDifferingBit(K a, int aStart, int aEnd, K b, int bStart, int bEnd);

    public abstract boolean isBitSet(K key, int start, int end);

    public abstract boolean isPrefix(K prefix, int start, int end, K key);
}
