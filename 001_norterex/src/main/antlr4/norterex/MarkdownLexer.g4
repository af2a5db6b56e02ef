// Markdown (CommonMark/GFM): headings, lists, quotes, rules, fenced and indented code, code spans, emphasis,
// links, escapes, HTML comments and tags, and a YAML front matter block at the start of the file.
lexer grammar MarkdownLexer;

tokens {
    FENCE, HEADING, SPECIAL, LIST_MARKER, HTML_COMMENT, CODE_SPAN, LINK,
    STRONG_EMPHASIS_STAR, STRONG_EMPHASIS_UNDERSCORE, STRONG_STAR, STRONG_UNDERSCORE, EMPHASIS_STAR,
    EMPHASIS_UNDERSCORE, STRIKETHROUGH, HIGHLIGHT, SUPERSCRIPT, SUBSCRIPT,
    INDENTED_CODE, ESCAPE, TEXT, REFERENCE_COMMENT, HTML_TAG, WHITESPACE,
    FRONT_MATTER_START, FM_QUOTE, FM_WHITESPACE, FM_KEY, FM_PUNCTUATION, FM_VALUE, FM_ESCAPE, FM_INVALID,
    FM_SINGLE_QUOTED, FRONT_MATTER_END, FM_TEXT
}

@members {
    // only blanks and block quote markers precede the current position on its line
    private boolean lineStart() {
        for (int n = 1; ; n++) {
            final int c = charBefore(n);
            if (c == IntStream.EOF || c == '\n' || c == '\r') {
                return true;
            }
            if (c != ' ' && c != '\t' && c != '>') {
                return false;
            }
        }
    }

    private boolean lineEnd() {
        final int c = _input.LA(1);
        return c == IntStream.EOF || c == '\n' || c == '\r';
    }

    private boolean wordChar(int c) {
        return c != IntStream.EOF && Character.isLetterOrDigit(c);
    }

    // an indented code line follows a blank line or another indented line
    private boolean indentedCodeAllowed() {
        int n = 1;
        int c = charBefore(n);
        if (c == IntStream.EOF) {
            return true;
        }
        if (c == '\n' && charBefore(n + 1) == '\r') {
            n++;
        }
        n++;
        boolean blank = true;
        for (c = charBefore(n); c != IntStream.EOF && c != '\n' && c != '\r'; c = charBefore(++n)) {
            if (c != ' ' && c != '\t') {
                blank = false;
            }
        }
        return blank || charBefore(n - 1) == '\t'
               || charBefore(n - 1) == ' ' && charBefore(n - 2) == ' ' && charBefore(n - 3) == ' ' && charBefore(n - 4) == ' ';
    }

    // a table delimiter row has a '|' and a '-'
    private boolean tableDelimiter() {
        final String text = _input.getText(Interval.of(_tokenStartCharIndex, _input.index() - 1));
        return text.indexOf('|') >= 0 && text.indexOf('-') >= 0;
    }

    // a front matter word directly followed by ": " (or ':' at the line end) is a key
    private boolean beforeKeySeparator() {
        if (_input.LA(1) != ':') {
            return false;
        }
        final int c = _input.LA(2);
        return c == IntStream.EOF || c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }
    // the n-th character before the start of the current token
    private int charBefore(int n) {
        return _input.LA(_tokenStartCharIndex - _input.index() - n);
    }
}

FM_OPEN        : '-' {_tokenStartCharIndex == 0}? '--' [ \t]* NEWLINE -> type(FRONT_MATTER_START), pushMode(FRONT_MATTER_MODE);

BACKTICK_FENCE : '`' {lineStart()}? '``' '`'* ~[`\r\n]* -> type(FENCE), pushMode(BACKTICK_FENCE_MODE);
TILDE_FENCE    : '~' {lineStart()}? '~~' '~'* ~[\r\n]* -> type(FENCE), pushMode(TILDE_FENCE_MODE);
INDENTED       : (' ' {_tokenStartCharPositionInLine == 0 && indentedCodeAllowed()}? '   ' | '\t' {_tokenStartCharPositionInLine == 0 && indentedCodeAllowed()}?) [ \t]* ~[ \t\r\n\-*+>0-9] ~[\r\n]* -> type(INDENTED_CODE);
ATX_HEADING    : '#' {lineStart()}? '#'? '#'? '#'? '#'? '#'? ([ \t] ~[\r\n]*)? {lineEnd()}? -> type(HEADING);
SETEXT_HEADING : '=' {lineStart()}? '='* [ \t]* {lineEnd()}? -> type(HEADING);
THEMATIC_BREAK
    : ( '*' {lineStart()}? [ \t]* '*' [ \t]* '*' [ \t*]*
      | '-' {lineStart()}? [ \t]* '-' [ \t]* '-' [ \t\-]*
      | '_' {lineStart()}? [ \t]* '_' [ \t]* '_' [ \t_]*
      ) {lineEnd()}? -> type(SPECIAL);
TABLE_DELIMITER: [|:\-] {lineStart()}? [|:\- \t]* {lineEnd() && tableDelimiter()}? -> type(SPECIAL);
BLOCK_QUOTE    : '>' {lineStart()}? -> type(SPECIAL);
LIST           : ([-*+] {lineStart()}? | [0-9] {lineStart()}? [0-9]? [0-9]? [0-9]? [0-9]? [0-9]? [0-9]? [0-9]? [0-9]? [.)])
                 ([ \t]+ ('[' [ xX] ']' [ \t])? | {lineEnd()}?) -> type(LIST_MARKER);
REF_COMMENT    : '[' {lineStart()}? ('//' | 'comment' | '_') ']:' ~[\r\n]* -> type(REFERENCE_COMMENT);
REF_DEFINITION : '[' {lineStart()}? BRACKETED_REST ':' [ \t]+ ~[ \t\r\n] ~[\r\n]* -> type(LINK);

COMMENT_BLOCK  : '<!--' .*? '-->' -> type(HTML_COMMENT);
AUTOLINK       : '<' ([a-zA-Z] [a-zA-Z0-9+.\-]+ ':' ~[ \t\r\n<>]* | [a-zA-Z0-9._%+\-]+ '@' [a-zA-Z0-9.\-]+) '>' -> type(LINK);
TAG            : '<' '/'? [a-zA-Z] [a-zA-Z0-9\-]* ([ \t\r\n] ~[<>]*)? '/'? '>' -> type(HTML_TAG);
SPAN           : ('`' ~[`\r\n]+ '`' | '``' ' '? ~[\r\n]+? ' '? '``') -> type(CODE_SPAN);
INLINE_LINK    : '!'? BRACKETED ('(' (~[()\r\n] | '(' ~[()\r\n]* ')')* ')' | '[' ~[\]\r\n]* ']') -> type(LINK);
FOOTNOTE       : '[^' ~[\]\r\n]+ ']' -> type(LINK);
URL            : ('https' | 'http' | 'ftp') '://' ~[ \t\r\n<>()[\]]* ~[ \t\r\n<>()[\].,:;!?'"*_~] -> type(LINK);

STRONG_EM_S    : '***' NS_STAR (~[\r\n]*? NS_STAR)? '***' -> type(STRONG_EMPHASIS_STAR);
STRONG_S       : '**' NS_STAR (~[\r\n]*? NS_STAR)? '**' -> type(STRONG_STAR);
EM_S           : '*' NS_STAR (~[\r\n]*? NS_STAR)? '*' -> type(EMPHASIS_STAR);
STRONG_EM_U    : '_' {!wordChar(charBefore(1))}? '__' NS_LINE (~[\r\n]*? NS_LINE)? '___' {!wordChar(_input.LA(1))}? -> type(STRONG_EMPHASIS_UNDERSCORE);
STRONG_U       : '_' {!wordChar(charBefore(1))}? '_' NS_LINE (~[\r\n]*? NS_LINE)? '__' {!wordChar(_input.LA(1))}? -> type(STRONG_UNDERSCORE);
EM_U           : '_' {!wordChar(charBefore(1))}? NS_LINE (~[\r\n]*? NS_LINE)? '_' {!wordChar(_input.LA(1))}? -> type(EMPHASIS_UNDERSCORE);
STRIKE         : '~~' NS_TILDE (~[\r\n]*? NS_TILDE)? '~~' -> type(STRIKETHROUGH);
MARK           : '==' ~[= \t\r\n] (~[\r\n]*? ~[= \t\r\n])? '==' -> type(HIGHLIGHT);
SUPER          : '^' ~[^ \t\r\n]+ '^' -> type(SUPERSCRIPT);
SUB            : '~' ~[~ \t\r\n]+ '~' -> type(SUBSCRIPT);

BACKSLASH_ESCAPE : '\\' ([!"#$%&'()*+,\-./:;<=>?@[\\\]^_`{|}~] | NEWLINE) -> type(ESCAPE);
ENTITY_ESCAPE    : '&' ([a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+) ';' -> type(ESCAPE);

WORD           : [\p{L}\p{M}\p{N}]+ -> type(TEXT);
WS             : ([ \t]+ | NEWLINE) -> type(WHITESPACE);
OTHER          : . -> type(TEXT);

fragment NEWLINE   : '\r'? '\n' | '\r';
fragment NS_STAR   : ~[* \t\r\n];
fragment NS_LINE   : ~[_ \t\r\n];
fragment NS_TILDE  : ~[~ \t\r\n];
fragment HEX       : [0-9a-fA-F];
fragment BRACKETED : '[' BRACKETED_REST;
fragment BRACKETED_REST : (~[[\]\\\r\n] | '\\' ~[\r\n] | '[' ~[[\]\r\n]* ']')* ']';

mode BACKTICK_FENCE_MODE;
BF_CLOSE : {getCharPositionInLine() == 0}? ' '? ' '? ' '? '```' '`'* [ \t]* {lineEnd()}? -> type(FENCE), popMode;
BF_TEXT  : ~[\r\n]+ -> type(FENCE);
BF_EOL   : NEWLINE -> type(WHITESPACE);

mode TILDE_FENCE_MODE;
TF_CLOSE : {getCharPositionInLine() == 0}? ' '? ' '? ' '? '~~~' '~'* [ \t]* {lineEnd()}? -> type(FENCE), popMode;
TF_TEXT  : ~[\r\n]+ -> type(FENCE);
TF_EOL   : NEWLINE -> type(WHITESPACE);

mode FRONT_MATTER_MODE;
FM_CLOSE   : {getCharPositionInLine() == 0}? ('---' | '...') [ \t]* {lineEnd()}? -> type(FRONT_MATTER_END), popMode;
FM_COMMENT : {_tokenStartCharPositionInLine == 0 || charBefore(1) == ' ' || charBefore(1) == '\t'}? '#' ~[\r\n]* -> type(HTML_COMMENT);
FM_DQ      : '"' -> type(FM_QUOTE), pushMode(FM_DOUBLE_QUOTED_MODE);
FM_SQ      : '\'' (~['] | '\'\'')* '\'' -> type(FM_SINGLE_QUOTED);
FM_ITEM    : '-' [ \t] -> type(FM_PUNCTUATION);
FM_PUNCT   : [:,[\]{}] -> type(FM_PUNCTUATION);
FM_WORD    : (~[ \t\r\n:"'#[\]{},] | ':' ~[ \t\r\n:"'#[\]{},]) (~[ \t\r\n:[\]{},] | ':' ~[ \t\r\n:[\]{},])*
             { if (beforeKeySeparator()) setType(FM_KEY); else setType(FM_VALUE); };
FM_WS      : [ \t\r\n]+ -> type(FM_WHITESPACE);
FM_OTHER   : . -> type(FM_TEXT);

mode FM_DOUBLE_QUOTED_MODE;
FMD_CLOSE  : '"' -> type(FM_QUOTE), popMode;
FMD_TEXT   : ~["\\]+ -> type(FM_VALUE);
FMD_ESCAPE : '\\' ([0abtnvfre "/\\N_LP\t] | 'x' HEX HEX | 'u' HEX HEX HEX HEX | 'U' HEX HEX HEX HEX HEX HEX HEX HEX | NEWLINE) -> type(FM_ESCAPE);
FMD_BAD    : '\\' -> type(FM_INVALID);

