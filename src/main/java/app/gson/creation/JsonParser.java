package app.gson.creation;

import com.google.android.gms.internal.clearcut.r2_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;

final public class JsonParser {
    /**
     * Parses the next value of the reader into a JSON element tree.
     * An empty input yields {@code z8.o_2.a}.
     */
    public static z8.m_2 parse(h9.a_2 jsonReader) throws r2_2 {
        // empty stays true until the first read succeeds, telling an empty input apart from one
        // that ends mid-value.
        boolean empty = true;
        try {
            jsonReader.P();
            empty = false;
            return (z8.m_2) c9.s_2.z.b(jsonReader);
        } catch (EOFException e) {
            // EOFException is an IOException, so its catch must stay ahead of the general
            // IOException catch.
            if (empty) {
                return z8.o_2.a;
            }
            // The stream ended prematurely, meaning it is not a valid JSON document
            throw new z8.t_2(e);
        } catch (h9.d_2 e) {
            // Malformed content surfaces as z8.t_2; other I/O failures become z8.n_2.
            throw new z8.t_2(e);
        } catch (IOException e) {
            throw new z8.n_2(e);
        } catch (NumberFormatException e) {
            throw new z8.t_2(e);
        }
    }


    /**
     * Adapter for {@link StringBuilder} to be used as a {@link Writer}.
     */
    public static final class AppendableWriter extends Writer {
        public final StringBuilder target;
        /**
         * One buffer per writer is reused; each write points it at the caller's array.
         */
        public final CharArrayCharSequence charBuffer = new CharArrayCharSequence();

        public AppendableWriter(StringBuilder target) {
            this.target = target;
        }

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            charBuffer.chars = chars;
            // Clearing the cache keeps toString from returning text of a previous array.
            charBuffer.cachedString = null;
            ((Appendable) target).append(charBuffer, offset, offset + length);
        }

        /**
         * Flush and close do nothing, so the target stays usable after close.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        /**
         * Only the low 16 bits are kept: 0x10041 is appended as 'A'.
         */
        @Override
        public void write(int i) throws IOException {
            ((Appendable) target).append((char) i);
        }

        @Override
        public void write(String str, int off, int len) throws IOException {
            // A null string fails here, whereas StringBuilder would append the text "null".
            Objects.requireNonNull(str);
            ((Appendable) target).append(str, off, off + len);
        }

        @Override
        public Writer append(CharSequence csq) throws IOException {
            ((Appendable) target).append(csq);
            return this;
        }

        @Override
        public Writer append(CharSequence csq, int start, int end) throws IOException {
            ((Appendable) target).append(csq, start, end);
            return this;
        }
        /**
         * A simple {@link CharSequence} backed by a {@code char[]}.
         */
        public static final class CharArrayCharSequence implements CharSequence {
            public char[] chars;
            public String cachedString;

            @Override
            public int length() {
                // The length is that of the whole array, not of the written range, so callers must
                // pass explicit bounds.
                return chars.length;
            }

            @Override
            public char charAt(int index) {
                return chars[index];
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // end is exclusive, and the result is a copy.
                return new String(chars, start, end - start);
            }

            @Override
            public String toString() {
                // Built at most once per array until write clears it.
                if (cachedString == null) {
                    cachedString = new String(chars);
                }
                return cachedString;
            }
        }
    }
}
