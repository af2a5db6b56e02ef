// Java: strings, text blocks and chars with escapes and \{...} template embeddings, line/block/doc comments.
lexer grammar JavaLexer;

tokens {
    STRING_START, TEXT_BLOCK_START, CHAR_START, EMPTY_STRING, LITERAL, PUNCTUATION, IDENTIFIER, TYPE, KEYWORD,
    ANNOTATION, CONSTANT, LINE_COMMENT_START, BLOCK_COMMENT_START, WHITESPACE, DOC_COMMENT_START,
    LINE_COMMENT_CONTENT, BLOCK_COMMENT_END, BLOCK_COMMENT_CONTENT,
    STRING_END, STRING_EMBED_START, STRING_CONTENT, STRING_ESCAPE, STRING_INVALID,
    TEXT_BLOCK_END, TEXT_BLOCK_EMBED_START, TEXT_BLOCK_CONTENT, TEXT_BLOCK_ESCAPE, TEXT_BLOCK_INVALID,
    CHAR_END, CHAR_ESCAPE, CHAR_INVALID,
    EMBED_END, EMBED_STRING_START, EMBED_CHAR_START, EMBED_BLOCK_COMMENT_START, EMBED_LINE_COMMENT_START,
    EMBED_TEXT_BLOCK_START, EMBED_LITERAL, EMBED_PUNCTUATION, EMBED_IDENTIFIER, EMBED_TYPE, EMBED_KEYWORD,
    EMBED_CONSTANT, EMBED_WHITESPACE,
    INVALID_CHAR
}

TEXT_BLOCK_OPEN : '"""' -> type(TEXT_BLOCK_START), pushMode(TEXT_BLOCK_MODE);
EMPTY_STR       : '""' -> type(EMPTY_STRING);
STRING_OPEN     : '"' -> type(STRING_START), pushMode(STRING_MODE);
CHAR_OPEN       : '\'' -> type(CHAR_START), pushMode(CHAR_MODE);

EMPTY_COMMENT   : '/**/' -> type(BLOCK_COMMENT_START);
DOC_OPEN        : '/**' -> type(DOC_COMMENT_START), pushMode(BLOCK_COMMENT_MODE);
BLOCK_OPEN      : '/*' -> type(BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT_MODE);
LINE_OPEN       : '//' -> type(LINE_COMMENT_START), pushMode(LINE_COMMENT_MODE);

LIT             : LITERALS -> type(LITERAL);
TYP             : TYPES -> type(TYPE);
KW              : KEYWORDS -> type(KEYWORD);
ANNOTATION_INTERFACE : '@interface' -> type(KEYWORD);
ANNO            : '@' ID ('.' ID)* -> type(ANNOTATION);
CONST           : CONSTANT_NAME -> type(CONSTANT);
IDENT           : ID -> type(IDENTIFIER);
PUNCT           : PUNCT_CHAR -> type(PUNCTUATION);
WS              : WS_CHARS -> type(WHITESPACE);
ERROR_CHAR      : . -> type(INVALID_CHAR);

fragment LITERALS
    : 'true' | 'false' | 'null'
    | '0' [xX] HEX_DIGITS [lL]?
    | '0' [bB] [01] ([01_]* [01])? [lL]?
    | DIGITS [lL]?
    | DIGITS '.' DIGITS? EXPONENT? [fFdD]?
    | '.' DIGITS EXPONENT? [fFdD]?
    | DIGITS EXPONENT [fFdD]?
    | DIGITS [fFdD]
    | '0' [xX] HEX_DIGITS? '.'? HEX_DIGITS? [pP] [+-]? DIGITS [fFdD]?
    ;
fragment DIGITS     : [0-9] ([0-9_]* [0-9])?;
fragment HEX_DIGITS : [0-9a-fA-F] ([0-9a-fA-F_]* [0-9a-fA-F])?;
fragment EXPONENT   : [eE] [+-]? DIGITS;

fragment TYPES : 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void' | 'var';

fragment KEYWORDS
    : 'abstract' | 'assert' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'default' | 'do'
    | 'else' | 'enum' | 'extends' | 'final' | 'finally' | 'for' | 'goto' | 'if' | 'implements' | 'import'
    | 'instanceof' | 'interface' | 'native' | 'new' | 'package' | 'private' | 'protected' | 'public' | 'return'
    | 'static' | 'strictfp' | 'super' | 'switch' | 'synchronized' | 'this' | 'throw' | 'throws' | 'transient'
    | 'try' | 'volatile' | 'while' | 'record' | 'sealed' | 'non-sealed' | 'permits' | 'yield'
    ;

fragment CONSTANT_NAME : [A-Z] [A-Z0-9_]* [A-Z0-9] [A-Z0-9_]*;
fragment ID            : ID_START ID_PART*;
fragment ID_START      : [\p{L}\p{Nl}_$];
fragment ID_PART       : [\p{L}\p{Nl}\p{Nd}\p{Mn}\p{Mc}\p{Pc}$];
fragment PUNCT_CHAR    : [(){}[\];,.@=><!~?:+\-*/&|^%];
fragment WS_CHARS      : [ \t\f\r\n]+;
fragment NEWLINE       : '\r'? '\n' | '\r';
fragment HEX           : [0-9a-fA-F];
fragment ESCAPE_SEQ
    : '\\' [btnfrs"'\\]
    | '\\' [0-3]? [0-7]? [0-7]
    | '\\' 'u'+ HEX HEX HEX HEX
    ;

mode LINE_COMMENT_MODE;
LINE_TEXT : ~[\r\n]+ -> type(LINE_COMMENT_CONTENT);
LINE_END  : NEWLINE -> type(WHITESPACE), popMode;

mode BLOCK_COMMENT_MODE;
BLOCK_CLOSE : '*/' -> type(BLOCK_COMMENT_END), popMode;
BLOCK_TEXT  : (~[*]+ | '*') -> type(BLOCK_COMMENT_CONTENT);

mode STRING_MODE;
STR_CLOSE   : '"' -> type(STRING_END), popMode;
STR_EMBED   : '\\{' -> type(STRING_EMBED_START), pushMode(EMBED_MODE);
STR_TEXT    : ~["\\\r\n]+ -> type(STRING_CONTENT);
STR_ESCAPE  : ESCAPE_SEQ -> type(STRING_ESCAPE);
STR_BAD     : '\\' ~[\r\n]? -> type(STRING_INVALID);
STR_NEWLINE : NEWLINE -> type(STRING_INVALID), popMode;

mode TEXT_BLOCK_MODE;
TB_CLOSE    : '"""' -> type(TEXT_BLOCK_END), popMode;
TB_EMBED    : '\\{' -> type(TEXT_BLOCK_EMBED_START), pushMode(EMBED_MODE);
TB_TEXT     : (~["\\]+ | '"' | '""') -> type(TEXT_BLOCK_CONTENT);
TB_ESCAPE   : (ESCAPE_SEQ | '\\' NEWLINE) -> type(TEXT_BLOCK_ESCAPE);
TB_BAD      : '\\' -> type(TEXT_BLOCK_INVALID);

mode CHAR_MODE;
CHR_CLOSE   : '\'' -> type(CHAR_END), popMode;
CHR_TEXT    : ~['\\\r\n]+ -> type(STRING_CONTENT);
CHR_ESCAPE  : ESCAPE_SEQ -> type(CHAR_ESCAPE);
CHR_BAD     : '\\' ~[\r\n]? -> type(CHAR_INVALID);
CHR_NEWLINE : NEWLINE -> type(CHAR_INVALID), popMode;

// the expression inside \{ ... }: a nested '{' pushes this mode again, its '}' is punctuation
mode EMBED_MODE;
E_RBRACE        : '}' { setType(_modeStack.peek() == EMBED_MODE ? EMBED_PUNCTUATION : EMBED_END); popMode(); };
E_LBRACE        : '{' -> type(EMBED_PUNCTUATION), pushMode(EMBED_MODE);
E_TEXT_BLOCK    : '"""' -> type(EMBED_TEXT_BLOCK_START), pushMode(TEXT_BLOCK_MODE);
E_EMPTY_STRING  : '""' -> type(EMPTY_STRING);
E_STRING        : '"' -> type(EMBED_STRING_START), pushMode(STRING_MODE);
E_CHAR          : '\'' -> type(EMBED_CHAR_START), pushMode(CHAR_MODE);
E_EMPTY_COMMENT : '/**/' -> type(EMBED_BLOCK_COMMENT_START);
E_BLOCK_COMMENT : '/*' '*'? -> type(EMBED_BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT_MODE);
E_LINE_COMMENT  : '//' -> type(EMBED_LINE_COMMENT_START), pushMode(LINE_COMMENT_MODE);
E_LITERAL       : LITERALS -> type(EMBED_LITERAL);
E_TYPE          : TYPES -> type(EMBED_TYPE);
E_KEYWORD       : KEYWORDS -> type(EMBED_KEYWORD);
E_CONSTANT      : CONSTANT_NAME -> type(EMBED_CONSTANT);
E_IDENTIFIER    : ID -> type(EMBED_IDENTIFIER);
E_PUNCTUATION   : PUNCT_CHAR -> type(EMBED_PUNCTUATION);
E_WHITESPACE    : WS_CHARS -> type(EMBED_WHITESPACE);
E_ERROR         : . -> type(INVALID_CHAR);
