/*
 * Parses a nested, parenthesised text structure into a tree. parseRoot finds the outermost
 * parentheses, and parseNode splits their content with splitTokens into top-level groups.
 * parseNode then adds each group either as a child ResultHolder, parsed recursively, or as a
 * MimeLeafPart leaf, wrapped in an EntryRef. A quoted string at the end of a node becomes its
 * title. The whole tree hangs off the DataHolder returned by getRoot.
 */
package unnamed;

import java.util.Vector;

final class ExpressionParser {
    private DataHolder root;
    private PushMailClient context;

    public ExpressionParser(PushMailClient ctx, String text) {
        this.context = ctx;
        this.root = null;
        String source = text;
        ExpressionParser parser = this;
        // Parsing runs entirely inside the constructor, so getRoot always returns a holder, and
        // its target stays null when no parentheses were found.
        this.root = new DataHolder(parser.context);
        parser.parseRoot(parser.root, source);
    }

    // Splits a string into its top-level parenthesised groups
    private static Vector splitTokens(String text) {
        if (text == null || text.length() == 0) {
            return null;
        } else {
            Vector out = new Vector();
            byte[] data = text.getBytes();
            int start = 0;
            int end = data.length - 1;

            // Bytes are ASCII codes: 40 is '(', 41 is ')', 34 is '"' and 32 is a space. Leading
            // bytes before the first '(' or '"' are skipped.
            while (start < data.length && data[start] != 40 && data[start] != 34) {
                ++start;
            }

            while (end >= start && data[end] == 32) {
                --end;
            }

            int cursor = start;
            int depth = 0;
            int quoteCount = 0;
            boolean inParen = data[cursor] == 40;

            if (inParen) {
                while (cursor <= end) {
                    // Each '"' toggles quote state, so parentheses inside quotes do not change the
                    // depth.
                    if (data[cursor] == 34) {
                        if (quoteCount == 0) {
                            ++quoteCount;
                        } else {
                            quoteCount = 0;
                        }
                    } else if (quoteCount <= 0) {
                        if (data[cursor] == 40) {
                            ++depth;
                        }

                        if (data[cursor] == 41) {
                            --depth;
                        }

                        // When the depth returns to 0, a group ends and the cursor jumps to the
                        // next '('. For example, "(a)(b c)" yields "(a)" and "(b c)".
                        if (depth == 0) {
                            out.addElement(new String(data, start, cursor - start + 1));

                            while (cursor <= end && data[cursor] != 40) {
                                ++cursor;
                            }

                            if (cursor < end) {
                                start = cursor;
                                --cursor;
                            }
                        }
                    }

                    ++cursor;
                }
            } else {
                // Input that does not start with '(' comes back as a single element.
                out.addElement(new String(data, start, end + 1));
            }

            return out;
        }
    }

    private void parseNode(ResultHolder resultHolder, String text) {
        byte[] data = text.getBytes();
        int start = 0;
        int end = data.length - 1;

        while (start < end && data[start] != 40 && data[start] != 34) {
            ++start;
        }

        while (end >= start && data[end] == 32) {
            --end;
        }

        // A trailing quoted string is the node's title
        if (data[end] == 34) {
            // Scans back to the opening quote, takes the text between the quotes as the title, and
            // then moves end back to the last ')' before the title.
            int quoteStart;
            for (quoteStart = end - 1; quoteStart >= start && data[quoteStart] != 34; --quoteStart) {
            }

            resultHolder.title = new String(data, quoteStart + 1, end - quoteStart - 1);
            end = quoteStart - 1;
            while (end >= start && data[end] != 41) {
                --end;
            }
        }

        Vector tokens = splitTokens(new String(data, start, end - start + 1));
        if (tokens.isEmpty()) {
            return;
        }

        // When the title starts with "report" in any letter case, only the first token is
        // processed.
        for (int index = 0; index < tokens.size() && (resultHolder.title == null || !resultHolder.title.toLowerCase().startsWith("report") || index <= 0); ++index) {
            String token = (String) tokens.elementAt(index);
            if (token.startsWith("(") && token.endsWith(")")) {
                token = token.substring(1, token.length() - 1);
            }

            byte[] tokenBytes = token.getBytes();

            int k;
            for (k = 0; k < tokenBytes.length && tokenBytes[k] == 32; ++k) {
            }

            // A token whose first non-space byte is '(' becomes a child node and is parsed
            // recursively; any other token becomes a leaf part.
            if (tokenBytes[k] == 40) {
                ResultHolder child = new ResultHolder(this.context);
                resultHolder.items.addElement(new EntryRef(resultHolder.owner, child));
                this.parseNode(child, token);
            } else {
                MimeLeafPart leaf = new MimeLeafPart(this.context, token);
                resultHolder.items.addElement(new EntryRef(resultHolder.owner, leaf));
            }
        }
    }

    private void parseRoot(DataHolder holder, String text) {
        byte[] data = text.getBytes();
        int start = 0;
        int end = data.length - 1;

        while (start < end && data[start] != 40) {
            ++start;
        }

        while (end >= start && data[end] != 41) {
            --end;
        }

        // Without a '(' before a ')', nothing is parsed and target stays null.
        if (start < end) {
            holder.target = new ResultHolder(this.context);
            this.parseNode(holder.target, new String(data, start + 1, end - start - 1));
        }
    }

    public final DataHolder getRoot() {
        return this.root;
    }
}
