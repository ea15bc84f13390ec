/*
 * Treats a String as a sequence of bits, 16 per char, where bit 0 is the highest bit of the first
 * char. It holds no state, so the shared INSTANCE can serve every caller.
 */
package unnamed;

public class CharBitSet extends CharBitSetBase<String>
{
  public static final CharBitSet INSTANCE = new CharBitSet();

  @Override
  public int lengthInBits(String aString) {
    // A null string counts as zero bits; "abc" gives 48.
    return (aString != null ? aString.length() * Character.SIZE : 0);
  }

  @Override
  public int firstDifferingBit(String aString, int aStartIndex, int aEndIndex,
               String bString, int bStartIndex, int bEndIndex) {

    // Bit offsets must fall on char boundaries, because they are divided by 16 to index chars.
    if (aStartIndex % Character.SIZE != 0 || bStartIndex % Character.SIZE != 0 ||  aEndIndex % Character.SIZE != 0 || bEndIndex % Character.SIZE != 0) {
      throw new IllegalArgumentException("The offsets and lengths must be at Character boundaries");
    }

    final int aScaledStart = aStartIndex / Character.SIZE;
    final int bScaledStart = bStartIndex / Character.SIZE;
    // Each end bound is the scaled end plus the scaled start; positions at or past it read as char
    // 0.
    final int aScaledEnd = aEndIndex / Character.SIZE + aScaledStart;
    final int bScaledEnd = bEndIndex / Character.SIZE + bScaledStart;

    final int compareLength = Math.max(aScaledEnd, bScaledEnd);
    int i;
    char aChar;
    char bChar;
    boolean equals = true;

    for (i = 0; i < compareLength; ++i) {
      if ((aScaledStart + i) >= aScaledEnd) {
        aChar = 0;
      } else {
        aChar = aString.charAt(aScaledStart + i);
      }

      if (bString == null || (bScaledStart + i) >= bScaledEnd) {
        bChar = 0;
      } else {
        bChar = bString.charAt(bScaledStart + i);
      }

      if (aChar != bChar) {
        final int lz = Integer.numberOfLeadingZeros(aChar ^ bChar);
        // For example, "ab" against "ac" from 0 to 32 matches 'a'. Then 'b' ^ 'c' = 1, which has
        // 31 leading zeros in an int, so the result is 16 + 31 - 16 = 31.
        return i * Character.SIZE + lz - (Integer.SIZE - Character.SIZE);

      } else if (aChar != 0) {
        equals = false;
      }
    }

    // With no difference found, the result is -2 when some matched char was nonzero, and -1 when
    // every compared char was 0, including when nothing was compared.
    return (equals ? -1 : -2);
  }

  @Override
  public boolean isBitSet(String aString, int aStartIndex, int aEndIndex) {
    boolean result = false;
    if (aString != null && aStartIndex < aEndIndex) {
      final int firstCharacterIndex = aStartIndex / Character.SIZE;
      final int bitInCharacterOffset = aStartIndex % Character.SIZE;
      // Only the bit at the start offset is tested; bit 17 is in char 1 with mask 0x4000.
      result = ((aString.charAt(firstCharacterIndex) & bitMask(bitInCharacterOffset)) != 0);
    }
    return result;
  }

  @Override
  public boolean isPrefix(String sourceString,
                         int startIndex,
                         int endIndex,
  final String searchString) {
    if (startIndex % Character.SIZE != 0 || endIndex % Character.SIZE != 0) {
      throw new IllegalArgumentException("Cannot determine prefix outside of Character boundaries");
    }

    // Reports whether searchString begins with the source chars between the two scaled offsets.
    return searchString.startsWith(sourceString.substring(startIndex / Character.SIZE, endIndex / Character.SIZE));
  }

  private static int bitMask(int offset) {
    return (0x8000) >>> offset;
  }
}
