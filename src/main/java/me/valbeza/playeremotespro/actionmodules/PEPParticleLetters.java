/*
 * Turns one character into a small bitmap for the text particle style: the upper-cased first
 * character picks a glyph from the table, and the glyph is parsed into a grid of lit and unlit
 * cells. Glyphs run from 1 to 5 columns wide, so a caller has to take each letter's width from its
 * rows.
 */
package me.valbeza.playeremotespro.actionmodules;

/**
 * Pixel font for the "text" particle style. Each glyph is 5 rows, top row first, written as
 * rows split by spaces ('#' = lit cell). All rows of one glyph have the same width.
 */
public class PEPParticleLetters {

    // Returns [row][column]; a new array on every call, since text() grows the rows in place.
    public boolean[][] getLetter(String c) {
        // Only the first character counts and it must exist, since charAt(0) throws on an empty
        // string; lower-case letters share the capitals' glyphs.
        String glyph = switch (Character.toUpperCase(c.charAt(0))) {
            case 'A' -> ".##. #..# #### #..# #..#";
            case 'B' -> "###. #..# ###. #..# ###.";
            case 'C' -> ".### #... #... #... .###";
            case 'D' -> "###. #..# #..# #..# ###.";
            case 'E' -> "#### #... ###. #... ####";
            case 'F' -> "#### #... ###. #... #...";
            case 'G' -> ".### #... #.## #..# .###";
            case 'H' -> "#..# #..# #### #..# #..#";
            case 'I' -> "### .#. .#. .#. ###";
            case 'J' -> "...# ...# ...# #..# .##.";
            case 'K' -> "#..# #.#. ##.. #.#. #..#";
            case 'L' -> "#... #... #... #... ####";
            case 'M' -> "#...# ##.## #.#.# #...# #...#";
            case 'N' -> "#..# ##.# #.## #..# #..#";
            case 'O' -> ".##. #..# #..# #..# .##.";
            case 'P' -> "###. #..# ###. #... #...";
            case 'Q' -> ".##. #..# #..# #.#. .#.#";
            case 'R' -> "###. #..# ###. #.#. #..#";
            case 'S' -> ".### #... .##. ...# ###.";
            case 'T' -> "##### ..#.. ..#.. ..#.. ..#..";
            case 'U' -> "#..# #..# #..# #..# .##.";
            case 'V' -> "#...# #...# #...# .#.#. ..#..";
            case 'W' -> "#...# #...# #.#.# ##.## #...#";
            case 'X' -> "#...# .#.#. ..#.. .#.#. #...#";
            case 'Y' -> "#...# .#.#. ..#.. ..#.. ..#..";
            case 'Z' -> "#### ...# .##. #... ####";
            case '0' -> "### #.# #.# #.# ###";
            case '1' -> ".#. ##. .#. .#. ###";
            case '2' -> "### ..# ### #.. ###";
            case '3' -> "### ..# .## ..# ###";
            case '4' -> "#.# #.# ### ..# ..#";
            case '5' -> "### #.. ### ..# ###";
            case '6' -> "### #.. ### #.# ###";
            case '7' -> "### ..# ..# .#. .#.";
            case '8' -> "### #.# ### #.# ###";
            case '9' -> "### #.# ### ..# ###";
            // Narrow marks such as '!', '.', ':' and the apostrophe are a single column.
            case '!' -> "# # # . #";
            case '?' -> "### ..# .## ... .#.";
            case '.' -> ". . . . #";
            case ',' -> ".. .. .. .# #.";
            case ':' -> ". # . # .";
            case ';' -> ".. .# .. .# #.";
            case '\'' -> "# # . . .";
            case '"' -> "#.# #.# ... ... ...";
            case '-' -> "... ... ### ... ...";
            case '+' -> "... .#. ### .#. ...";
            case '=' -> "... ### ... ### ...";
            case '_' -> "... ... ... ... ###";
            case '*' -> "... #.# .#. #.# ...";
            case '/' -> "..# ..# .#. #.. #..";
            case '(' -> ".# #. #. #. .#";
            case ')' -> "#. .# .# .# #.";
            // Space and any other character: a blank block
            default -> "... ... ... ... ...";
        };
        // Example: 'I' gives five rows of three cells, and its second row ".#." becomes false,
        // true, false.
        String[] rows = glyph.split(" ");
        boolean[][] letter = new boolean[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            letter[i] = new boolean[rows[i].length()];
            for (int j = 0; j < rows[i].length(); j++) {
                // Only '#' is lit; '.' and any other character read as unlit.
                letter[i][j] = rows[i].charAt(j) == '#';
            }
        }
        return letter;
    }
}
