// Lexer for C#: token types as CsharpLanguage.getTokenStyle expects them.
lexer grammar CsharpLexer;

tokens {
    DIRECTIVE, STRING_START, VERBATIM_START, INTERP_START, INTERP_VERBATIM_START, RAW_START, INTERP_RAW_START,
    CHAR, CHAR_ESCAPE, LITERAL, CHAR_INVALID, PUNCTUATION, TYPE, STRING_INVALID, KEYWORD, INTERP_INVALID,
    IDENTIFIER, WS, NEWLINE, COMMENT, INVALID,
    STRING_END, STRING_TEXT, STRING_ESCAPE,
    VERBATIM_TEXT, VERBATIM_ESCAPE, VERBATIM_END,
    INTERP_TEXT, INTERP_OPEN, INTERP_END, INTERP_ESCAPE,
    INTERP_VERBATIM_TEXT, INTERP_VERBATIM_OPEN, INTERP_VERBATIM_ESCAPE, INTERP_VERBATIM_END,
    INTERP_RAW_OPEN, INTERP_RAW_TEXT,
    CODE_COMMENT, CODE_IDENTIFIER, CODE_INVALID, CODE_LITERAL, CODE_FORMAT, CODE_PUNCTUATION, CODE_TYPE, CODE_WS,
    RAW_TEXT, RAW_QUOTES, RAW_END, INTERP_RAW_END
}

@members {
    // quotes closing the current raw string, dollars ($$"""...) giving the braces that open its interpolations
    private int rawQuotes;
    private int rawDollars;
    // open brackets of the interpolation code being lexed
    private int depth;
    // for each open interpolation: depth, raw quotes and dollars around it, and the token type of its braces
    private final java.util.ArrayDeque<int[]> holes = new java.util.ArrayDeque<>();

    private void startRaw(int type, int mode) {
        final String text = getText();
        rawDollars = text.lastIndexOf('$') + 1;
        rawQuotes = text.length() - rawDollars;
        setType(type);
        pushMode(mode);
    }

    private void rawQuotes(int endType, int textType) {
        if (getText().length() >= rawQuotes) {
            setType(endType);
            popMode();
        }
        else {
            setType(textType);
        }
    }

    private void openHole(int type) {
        holes.push(new int[] { depth, rawQuotes, rawDollars, type });
        depth = 0;
        setType(type);
        pushMode(CODE);
    }

    private void rawBraces() {
        if (getText().length() >= rawDollars) {
            openHole(INTERP_RAW_OPEN);
        }
        else {
            setType(INTERP_RAW_TEXT);
        }
    }

    private void closeBracket() {
        if (depth == 0 && !holes.isEmpty()) {
            final int[] hole = holes.pop();
            depth = hole[0];
            rawQuotes = hole[1];
            rawDollars = hole[2];
            setType(hole[3]);
            popMode();
        }
        else {
            depth = Math.max(depth - 1, 0);
            setType(CODE_PUNCTUATION);
        }
    }
}

// ---- default mode: code

DIRECTIVE_ : '#' ~[\r\n]* -> type(DIRECTIVE);
COMMENT_   : COMMENT_TEXT -> type(COMMENT);

RAW_START_             : '"""' '"'* { startRaw(RAW_START, RAW); };
INTERP_RAW_START_      : '$'+ '"""' '"'* { startRaw(INTERP_RAW_START, INTERP_RAW); };
INTERP_VERBATIM_START_ : ( '$@"' | '@$"' ) -> type(INTERP_VERBATIM_START), pushMode(INTERP_VERBATIM);
INTERP_START_          : '$"' -> type(INTERP_START), pushMode(INTERP);
VERBATIM_START_        : '@"' -> type(VERBATIM_START), pushMode(VERBATIM);
STRING_START_          : '"' -> type(STRING_START), pushMode(STRING);
CHAR_START             : '\'' -> type(CHAR), pushMode(CHAR_MODE);

LITERAL_    : LITERAL_TEXT -> type(LITERAL);
TYPE_       : TYPE_NAME -> type(TYPE);
KEYWORD_    : KEYWORD_NAME -> type(KEYWORD);
IDENTIFIER_ : IDENTIFIER_TEXT -> type(IDENTIFIER);
PUNCTUATION_ : ( OPERATOR | [{}] ) -> type(PUNCTUATION);

WS_      : [ \t\f\u000B]+ -> type(WS);
NEWLINE_ : NL -> type(NEWLINE);
INVALID_ : . -> type(INVALID);

// ---- 'c'
mode CHAR_MODE;

CHAR_END      : '\'' -> type(CHAR), popMode;
CHAR_TEXT     : ~['\\\r\n]+ -> type(CHAR);
CHAR_ESCAPE_  : ESCAPE -> type(CHAR_ESCAPE);
CHAR_BAD      : '\\' -> type(CHAR_INVALID);
CHAR_NEWLINE  : NL -> type(CHAR_INVALID), popMode;

// ---- "string"
mode STRING;

STRING_END_    : '"' U8? -> type(STRING_END), popMode;
STRING_TEXT_   : ~["\\\r\n]+ -> type(STRING_TEXT);
STRING_ESCAPE_ : ESCAPE -> type(STRING_ESCAPE);
STRING_BAD     : '\\' -> type(STRING_INVALID);
STRING_NEWLINE : NL -> type(STRING_INVALID), popMode;

// ---- @"verbatim string"
mode VERBATIM;

VERBATIM_ESCAPE_ : '""' -> type(VERBATIM_ESCAPE);
VERBATIM_END_    : '"' U8? -> type(VERBATIM_END), popMode;
VERBATIM_TEXT_   : ~["]+ -> type(VERBATIM_TEXT);

// ---- $"interpolated {string}"
mode INTERP;

INTERP_ESCAPE_  : ( '{{' | '}}' | ESCAPE ) -> type(INTERP_ESCAPE);
INTERP_OPEN_    : '{' { openHole(INTERP_OPEN); };
INTERP_END_     : '"' -> type(INTERP_END), popMode;
INTERP_TEXT_    : ~["\\{}\r\n]+ -> type(INTERP_TEXT);
INTERP_BAD      : [\\}] -> type(INTERP_INVALID);
INTERP_NEWLINE  : NL -> type(INTERP_INVALID), popMode;

// ---- $@"interpolated verbatim {string}"
mode INTERP_VERBATIM;

INTERP_VERBATIM_ESCAPE_ : ( '{{' | '}}' | '""' ) -> type(INTERP_VERBATIM_ESCAPE);
INTERP_VERBATIM_OPEN_   : '{' { openHole(INTERP_VERBATIM_OPEN); };
INTERP_VERBATIM_END_    : '"' -> type(INTERP_VERBATIM_END), popMode;
INTERP_VERBATIM_TEXT_   : ~["{}]+ -> type(INTERP_VERBATIM_TEXT);
INTERP_VERBATIM_BAD     : '}' -> type(INTERP_INVALID);

// ---- """raw string""" (ends at as many quotes as it started with)
mode RAW;

RAW_QUOTES_ : '"'+ { rawQuotes(RAW_END, RAW_QUOTES); };
RAW_TEXT_   : ~["]+ -> type(RAW_TEXT);

// ---- $"""interpolated raw {string}""" ($$""" needs {{ to open an interpolation)
mode INTERP_RAW;

INTERP_RAW_QUOTES : '"'+ { rawQuotes(INTERP_RAW_END, INTERP_RAW_TEXT); };
INTERP_RAW_OPEN_  : '{'+ { rawBraces(); };
INTERP_RAW_TEXT_  : ( ~["{]+ ) -> type(INTERP_RAW_TEXT);

// ---- code of an interpolation, up to its closing brace or format specifier
mode CODE;

CODE_COMMENT_ : COMMENT_TEXT -> type(CODE_COMMENT);

CODE_RAW_START             : '"""' '"'* { startRaw(RAW_START, RAW); };
CODE_INTERP_RAW_START      : '$'+ '"""' '"'* { startRaw(INTERP_RAW_START, INTERP_RAW); };
CODE_INTERP_VERBATIM_START : ( '$@"' | '@$"' ) -> type(INTERP_VERBATIM_START), pushMode(INTERP_VERBATIM);
CODE_INTERP_START          : '$"' -> type(INTERP_START), pushMode(INTERP);
CODE_VERBATIM_START        : '@"' -> type(VERBATIM_START), pushMode(VERBATIM);
CODE_STRING_START          : '"' -> type(STRING_START), pushMode(STRING);
CODE_CHAR_START            : '\'' -> type(CHAR), pushMode(CHAR_MODE);

CODE_LITERAL_    : LITERAL_TEXT -> type(CODE_LITERAL);
CODE_TYPE_       : TYPE_NAME -> type(CODE_TYPE);
CODE_KEYWORD     : KEYWORD_NAME -> type(KEYWORD);
CODE_IDENTIFIER_ : IDENTIFIER_TEXT -> type(CODE_IDENTIFIER);

CODE_OPEN    : [([{] { depth++; } -> type(CODE_PUNCTUATION);
CODE_CLOSE   : [)\]] { depth = Math.max(depth - 1, 0); } -> type(CODE_PUNCTUATION);
CODE_BRACE   : '}' { closeBracket(); };
// {value:format} outside any brackets; "::" stays an operator
CODE_FORMAT_ : ':' ~[}"\r\n:]* { depth == 0 }? -> type(CODE_FORMAT);
CODE_PUNCTUATION_ : OPERATOR -> type(CODE_PUNCTUATION);

CODE_WS_      : [ \t\f\u000B\r\n]+ -> type(CODE_WS);
CODE_INVALID_ : . -> type(CODE_INVALID);

// ---- shared parts

fragment COMMENT_TEXT : '//' ~[\r\n]* | '/*' .*? ( '*/' | EOF );

fragment LITERAL_TEXT
    : ( [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? | '.' [0-9] [0-9_]* ) ( [eE] [+-]? [0-9]+ )? [uUlLfFdDmM]*
    | '0' [xX] [0-9a-fA-F_]+ [uUlL]*
    | '0' [bB] [01_]+ [uUlL]*
    | 'true' | 'false' | 'null'
    ;

fragment TYPE_NAME
    : 'bool' | 'byte' | 'sbyte' | 'char' | 'decimal' | 'double' | 'float' | 'int' | 'uint' | 'long' | 'ulong'
    | 'short' | 'ushort' | 'object' | 'string' | 'void' | 'dynamic' | 'var' | 'nint' | 'nuint'
    ;

fragment KEYWORD_NAME
    : 'abstract' | 'as' | 'base' | 'break' | 'case' | 'catch' | 'checked' | 'class' | 'const' | 'continue'
    | 'default' | 'delegate' | 'do' | 'else' | 'enum' | 'event' | 'explicit' | 'extern' | 'finally' | 'fixed'
    | 'for' | 'foreach' | 'goto' | 'if' | 'implicit' | 'in' | 'interface' | 'internal' | 'is' | 'lock'
    | 'namespace' | 'new' | 'operator' | 'out' | 'override' | 'params' | 'private' | 'protected' | 'public'
    | 'readonly' | 'ref' | 'return' | 'sealed' | 'sizeof' | 'stackalloc' | 'static' | 'struct' | 'switch'
    | 'this' | 'throw' | 'try' | 'typeof' | 'unchecked' | 'unsafe' | 'using' | 'virtual' | 'volatile' | 'while'
    | 'async' | 'await' | 'get' | 'set' | 'init' | 'value' | 'yield' | 'where' | 'when' | 'record' | 'required'
    | 'with' | 'and' | 'or' | 'not' | 'nameof' | 'partial' | 'global' | 'file' | 'scoped'
    ;

fragment IDENTIFIER_TEXT : '@'? [\p{L}_] [\p{L}\p{Nd}_]*;

fragment OPERATOR
    : '??=' | '>>=' | '<<=' | '>>>' | '=>' | '??' | '?.' | '::' | '++' | '--' | '&&' | '||' | '==' | '!=' | '<='
    | '>=' | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '|=' | '^=' | '->' | '..'
    | [()[\];:,.?~!+\-*/%<>=&|^]
    ;

fragment ESCAPE : '\\' ( ['"\\0abefnrtv] | 'x' HEX HEX? HEX? HEX? | 'u' HEX HEX HEX HEX | 'U' HEX HEX HEX HEX HEX HEX HEX HEX );
fragment HEX    : [0-9a-fA-F];
fragment U8     : [uU] '8';
fragment NL     : '\r' '\n'? | '\n';
