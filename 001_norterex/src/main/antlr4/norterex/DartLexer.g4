// Lexer for Dart: token types as DartLanguage.getTokenStyle expects them.
lexer grammar DartLexer;

tokens {
    STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, ANNOTATION, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT,
    INVALID
}

@members {
    // open braces of the code being lexed, and those of the code around each ${...} interpolation
    private int braceDepth;
    private final java.util.ArrayDeque<Integer> outerBraceDepths = new java.util.ArrayDeque<>();

    private void startInterpolation() {
        outerBraceDepths.push(braceDepth);
        braceDepth = 0;
        pushMode(DEFAULT_MODE);
    }

    private void closeBrace() {
        if (braceDepth == 0 && !outerBraceDepths.isEmpty()) {
            braceDepth = outerBraceDepths.pop();
            popMode();
        }
        else {
            braceDepth = Math.max(braceDepth - 1, 0);
        }
    }
}

LINE_COMMENT_  : '//' ~[\r\n]* -> type(LINE_COMMENT);
// block comments nest
BLOCK_COMMENT_ : NESTED_COMMENT -> type(BLOCK_COMMENT);

RAW_STRING : 'r' ( '\'\'\'' .*? '\'\'\'' | '"""' .*? '"""' | '\'' ~['\r\n]* '\'' | '"' ~["\r\n]* '"' ) -> type(STRING);
TSQ_START  : '\'\'\'' -> type(STRING), pushMode(TSQ);
TDQ_START  : '"""' -> type(STRING), pushMode(TDQ);
SQ_START   : '\'' -> type(STRING), pushMode(SQ);
DQ_START   : '"' -> type(STRING), pushMode(DQ);

LITERAL_ : ( ( [0-9]+ ( '.' [0-9]+ )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )?
           | '0' [xX] [0-9a-fA-F]+
           | 'true' | 'false' | 'null'
           ) -> type(LITERAL);

TYPE_ : ( 'int' | 'double' | 'num' | 'bool' | 'dynamic' | 'void' | [A-Z] [\p{L}\p{Nd}_$]* ) -> type(TYPE);

KEYWORD_ : ( 'abstract' | 'as' | 'assert' | 'async' | 'await' | 'base' | 'break' | 'case' | 'catch' | 'class' | 'const'
           | 'continue' | 'covariant' | 'default' | 'deferred' | 'do' | 'else' | 'enum' | 'export' | 'extends'
           | 'extension' | 'external' | 'factory' | 'final' | 'finally' | 'for' | 'get' | 'hide' | 'if'
           | 'implements' | 'import' | 'in' | 'interface' | 'is' | 'late' | 'library' | 'mixin' | 'new' | 'of' | 'on'
           | 'operator' | 'part' | 'required' | 'rethrow' | 'return' | 'sealed' | 'set' | 'show' | 'static'
           | 'super' | 'switch' | 'sync' | 'this' | 'throw' | 'try' | 'typedef' | 'var' | 'when' | 'while' | 'with'
           | 'yield'
           ) -> type(KEYWORD);

ANNOTATION_ : '@' NAME ( '.' NAME )* -> type(ANNOTATION);

IDENTIFIER_ : NAME -> type(IDENTIFIER);

OPEN_BRACE  : '{' { braceDepth++; } -> type(PUNCTUATION);
CLOSE_BRACE : '}' { closeBrace(); } -> type(PUNCTUATION);

PUNCTUATION_ : ( '>>>=' | '>>>' | '>>=' | '<<=' | '??=' | '...?' | '...' | '=>' | '??' | '?.' | '..' | '?..' | '++' | '--'
               | '&&' | '||' | '==' | '!=' | '<=' | '>=' | '+=' | '-=' | '*=' | '/=' | '~/=' | '%=' | '&=' | '|=' | '^='
               | '~/' | '<<' | [()[\];:,.?~!+\-*/%<>=&|^#]
               ) -> type(PUNCTUATION);

WS_ : [ \t\r\n\f]+ -> type(WS);

INVALID_ : . -> type(INVALID);

// ---- 'string' and "string" end at the line; '''...''' and """...""" span lines
mode SQ;
SQ_END     : '\'' -> type(STRING), popMode;
SQ_TEXT    : ( ~['\\$\r\n]+ | ESCAPE ) -> type(STRING);
SQ_NAME    : '$' NAME -> type(IDENTIFIER);
SQ_INTERP  : '${' { startInterpolation(); } -> type(PUNCTUATION);
SQ_NEWLINE : NL { popMode(); } -> type(INVALID);
SQ_INVALID : . -> type(INVALID);

mode DQ;
DQ_END     : '"' -> type(STRING), popMode;
DQ_TEXT    : ( ~["\\$\r\n]+ | ESCAPE ) -> type(STRING);
DQ_NAME    : '$' NAME -> type(IDENTIFIER);
DQ_INTERP  : '${' { startInterpolation(); } -> type(PUNCTUATION);
DQ_NEWLINE : NL { popMode(); } -> type(INVALID);
DQ_INVALID : . -> type(INVALID);

mode TSQ;
TSQ_END     : '\'\'\'' -> type(STRING), popMode;
TSQ_TEXT    : ( ~['\\$]+ | ESCAPE | '\'' ) -> type(STRING);
TSQ_NAME    : '$' NAME -> type(IDENTIFIER);
TSQ_INTERP  : '${' { startInterpolation(); } -> type(PUNCTUATION);
TSQ_INVALID : . -> type(INVALID);

mode TDQ;
TDQ_END     : '"""' -> type(STRING), popMode;
TDQ_TEXT    : ( ~["\\$]+ | ESCAPE | '"' ) -> type(STRING);
TDQ_NAME    : '$' NAME -> type(IDENTIFIER);
TDQ_INTERP  : '${' { startInterpolation(); } -> type(PUNCTUATION);
TDQ_INVALID : . -> type(INVALID);

fragment NESTED_COMMENT : '/*' ( NESTED_COMMENT | . )*? ( '*/' | EOF );
fragment NAME   : [\p{L}_$] [\p{L}\p{Nd}_$]*;
fragment ESCAPE : '\\' ( 'u{' [0-9a-fA-F]+ '}' | 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] | 'x' [0-9a-fA-F] [0-9a-fA-F] | . );
fragment NL     : '\r' '\n'? | '\n';
