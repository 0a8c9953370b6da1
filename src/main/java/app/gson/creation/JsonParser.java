/*
 * Reads one JSON value from a Gson stream reader into an element tree and maps each kind of
 * failure to a Gson exception type. Also adapts a StringBuilder to the Writer API. The writer
 * passes every write through Appendable calls on the builder and reuses one char-array view, so
 * char arrays are appended without copying them into a string first.
 */
package app.gson.creation;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;

final public class JsonParser {
    /**
     * Parses the next value of the reader into a JSON element tree.
     * An empty input yields {@code JsonNull.INSTANCE}.
     */
    public static com.google.gson.JsonElement parse(com.google.gson.stream.JsonReader jsonReader) throws com.google.gson.JsonParseException {
        // empty stays true only until peek succeeds, so EOF before any token means empty input,
        // while EOF after it means truncated input.
        boolean empty = true;
        try {
            jsonReader.peek();
            empty = false;
            // Example: input [1, peeks fine, then reading hits EOF with empty false, giving
            // JsonSyntaxException.
            return com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT.read(jsonReader);
        } catch (EOFException e) {
            if (empty) {
                return com.google.gson.JsonNull.INSTANCE;
            }
            // The stream ended prematurely, meaning it is not a valid JSON document
            throw new com.google.gson.JsonSyntaxException(e);
        } catch (com.google.gson.stream.MalformedJsonException e) {
            // Malformed content surfaces as JsonSyntaxException; other I/O failures become JsonIOException.
            throw new com.google.gson.JsonSyntaxException(e);
        } catch (IOException e) {
            throw new com.google.gson.JsonIOException(e);
        } catch (NumberFormatException e) {
            // A NumberFormatException during reading is reported as a syntax problem, like
            // malformed input.
            throw new com.google.gson.JsonSyntaxException(e);
        }
    }


    /**
     * Adapter for {@link StringBuilder} to be used as a {@link Writer}.
     */
    public static final class AppendableWriter extends Writer {
        public final StringBuilder target;
        /**
         * Reused for every char-array write, so it is mutable state shared by all calls on this
         * writer.
         */
        public final CharArrayCharSequence charBuffer = new CharArrayCharSequence();

        public AppendableWriter(StringBuilder target) {
            this.target = target;
        }

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            // The array is only referenced, not copied, and is read during the append below.
            charBuffer.chars = chars;
            // The cached string belongs to the previous array and must be cleared, or toString
            // would return stale text.
            charBuffer.cachedString = null;
            ((Appendable) target).append(charBuffer, offset, offset + length);
        }

        /**
         * Nothing is buffered, so flush has no work; close likewise leaves the builder usable.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        @Override
        public void write(int i) throws IOException {
            ((Appendable) target).append((char) i);
        }

        @Override
        public void write(String str, int off, int len) throws IOException {
            // requireNonNull makes a null string fail, where StringBuilder would otherwise append
            // part of the text null.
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
                // Length is the whole array, not the written slice; append picks the slice through
                // its start and end.
                return chars.length;
            }

            @Override
            public char charAt(int index) {
                return chars[index];
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // end is exclusive, so start 2 and end 5 copy three chars.
                return new String(chars, start, end - start);
            }

            @Override
            public String toString() {
                // The string is built once per array and reused until write clears it.
                if (cachedString == null) {
                    cachedString = new String(chars);
                }
                return cachedString;
            }
        }
    }
}
