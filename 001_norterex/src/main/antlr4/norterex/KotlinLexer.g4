// Kotlin: strings and raw strings with $name / ${...} templates, chars, nested block comments, KDoc links.
lexer grammar KotlinLexer;

tokens {
    STRING_START, RAW_STRING_START, CHAR_START, CHAR_END, LITERAL, PUNCTUATION, IDENTIFIER, TYPE, KEYWORD,
    INVALID_CHAR, ANNOTATION, DOC_LINK, QUOTED_IDENTIFIER, WHITESPACE,
    LINE_COMMENT_START, BLOCK_COMMENT_START, DOC_COMMENT_START, LINE_COMMENT_CONTENT, BLOCK_COMMENT_END,
    BLOCK_COMMENT_CONTENT,
    STRING_CONTENT, STRING_REFERENCE, STRING_TEMPLATE_START, STRING_ESCAPE, STRING_INVALID, STRING_END,
    RAW_STRING_REFERENCE, RAW_STRING_TEMPLATE_START, RAW_STRING_CONTENT, RAW_STRING_END,
    CHAR_ESCAPE, CHAR_INVALID, TEMPLATE_END
}

RAW_OPEN      : '"""' -> type(RAW_STRING_START), pushMode(RAW_STRING_MODE);
STRING_OPEN   : '"' -> type(STRING_START), pushMode(STRING_MODE);
CHAR_OPEN     : '\'' -> type(CHAR_START), pushMode(CHAR_MODE);

SHEBANG       : '#!' ~[\r\n]* -> type(LINE_COMMENT_START);
EMPTY_COMMENT : '/**/' -> type(BLOCK_COMMENT_START);
DOC_OPEN      : '/**' -> type(DOC_COMMENT_START), pushMode(DOC_COMMENT_MODE);
BLOCK_OPEN    : '/*' -> type(BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT_MODE);
LINE_OPEN     : '//' -> type(LINE_COMMENT_START), pushMode(LINE_COMMENT_MODE);

// braces nest; the '}' that closes a ${...} template ends it
LBRACE        : '{' -> type(PUNCTUATION), pushMode(DEFAULT_MODE);
RBRACE        : '}' {
                    if (_modeStack.isEmpty()) {
                        setType(PUNCTUATION);
                    } else {
                        setType(_modeStack.peek() == DEFAULT_MODE ? PUNCTUATION : TEMPLATE_END);
                        popMode();
                    }
                };

LIT           : LITERALS -> type(LITERAL);
TYP           : TYPES -> type(TYPE);
KW            : KEYWORDS -> type(KEYWORD);
ANNO          : '@' ID (':' ID)? ('.' ID)* -> type(ANNOTATION);
QUOTED_ID     : '`' ~[`\r\n]+ '`' -> type(QUOTED_IDENTIFIER);
IDENT         : ID -> type(IDENTIFIER);
PUNCT         : [()[\];,.:=><!?+\-*/&|%@] -> type(PUNCTUATION);
WS            : [ \t\f\r\n]+ -> type(WHITESPACE);
ERROR_CHAR    : . -> type(INVALID_CHAR);

fragment LITERALS
    : 'true' | 'false' | 'null'
    | '0' [xX] HEX_DIGITS [uU]? [lL]?
    | '0' [bB] [01] ([01_]* [01])? [uU]? [lL]?
    | DIGITS [uU]? [lL]?
    | DIGITS? '.' DIGITS EXPONENT? [fF]?
    | DIGITS EXPONENT [fF]?
    | DIGITS [fF]
    ;
fragment DIGITS     : [0-9] ([0-9_]* [0-9])?;
fragment HEX_DIGITS : [0-9a-fA-F] ([0-9a-fA-F_]* [0-9a-fA-F])?;
fragment EXPONENT   : [eE] [+-]? DIGITS;

fragment TYPES
    : 'Any' | 'Unit' | 'Nothing' | 'Boolean' | 'Byte' | 'Short' | 'Int' | 'Long' | 'Float' | 'Double' | 'Char'
    | 'String' | 'UByte' | 'UShort' | 'UInt' | 'ULong' | 'Array' | 'BooleanArray' | 'ByteArray' | 'ShortArray'
    | 'IntArray' | 'LongArray' | 'FloatArray' | 'DoubleArray' | 'CharArray'
    ;

fragment KEYWORDS
    : 'as' | 'break' | 'class' | 'continue' | 'do' | 'else' | 'for' | 'fun' | 'if' | 'in' | 'interface' | 'is'
    | 'object' | 'package' | 'return' | 'super' | 'this' | 'throw' | 'try' | 'typealias' | 'typeof' | 'val'
    | 'var' | 'when' | 'while' | 'by' | 'catch' | 'constructor' | 'finally' | 'import' | 'init' | 'where'
    | 'actual' | 'abstract' | 'annotation' | 'companion' | 'const' | 'crossinline' | 'data' | 'enum' | 'expect'
    | 'external' | 'final' | 'infix' | 'inline' | 'inner' | 'internal' | 'lateinit' | 'noinline' | 'open'
    | 'operator' | 'out' | 'override' | 'private' | 'protected' | 'public' | 'reified' | 'sealed' | 'suspend'
    | 'tailrec' | 'vararg'
    ;

fragment ID       : [\p{L}_] [\p{L}\p{Nd}_]*;
fragment NEWLINE  : '\r'? '\n' | '\r';
fragment HEX      : [0-9a-fA-F];
fragment ESCAPE_SEQ : '\\' [tbnr'"\\$] | '\\u' HEX HEX HEX HEX;

mode LINE_COMMENT_MODE;
LINE_TEXT : ~[\r\n]+ -> type(LINE_COMMENT_CONTENT);
LINE_END  : NEWLINE -> type(WHITESPACE), popMode;

mode BLOCK_COMMENT_MODE;
BLOCK_NESTED : '/*' -> type(BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT_MODE);
BLOCK_CLOSE  : '*/' -> type(BLOCK_COMMENT_END), popMode;
BLOCK_TEXT   : (~[*/]+ | '*' | '/') -> type(BLOCK_COMMENT_CONTENT);

mode DOC_COMMENT_MODE;
DOC_NESTED : '/*' -> type(BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT_MODE);
DOC_CLOSE  : '*/' -> type(BLOCK_COMMENT_END), popMode;
DOC_LINK_REF : '[' [\p{L}\p{Nd}_.]+ ']' -> type(DOC_LINK);
DOC_TEXT   : (~[*/[]+ | '*' | '/' | '[') -> type(BLOCK_COMMENT_CONTENT);

mode STRING_MODE;
STR_CLOSE    : '"' -> type(STRING_END), popMode;
STR_TEMPLATE : '${' -> type(STRING_TEMPLATE_START), pushMode(DEFAULT_MODE);
STR_REF      : '$' ID -> type(STRING_REFERENCE);
STR_TEXT     : (~["\\$\r\n]+ | '$') -> type(STRING_CONTENT);
STR_ESCAPE   : ESCAPE_SEQ -> type(STRING_ESCAPE);
STR_BAD      : '\\' ~[\r\n]? -> type(STRING_INVALID);
STR_NEWLINE  : NEWLINE -> type(STRING_INVALID), popMode;

mode RAW_STRING_MODE;
RAW_CLOSE    : '"""' '"'* -> type(RAW_STRING_END), popMode;
RAW_TEMPLATE : '${' -> type(RAW_STRING_TEMPLATE_START), pushMode(DEFAULT_MODE);
RAW_REF      : '$' ID -> type(RAW_STRING_REFERENCE);
RAW_TEXT     : (~["$]+ | '"' | '""' | '$') -> type(RAW_STRING_CONTENT);

mode CHAR_MODE;
CHR_CLOSE   : '\'' -> type(CHAR_END), popMode;
CHR_TEXT    : ~['\\\r\n]+ -> type(STRING_CONTENT);
CHR_ESCAPE  : ESCAPE_SEQ -> type(CHAR_ESCAPE);
CHR_BAD     : '\\' ~[\r\n]? -> type(CHAR_INVALID);
CHR_NEWLINE : NEWLINE -> type(CHAR_INVALID), popMode;
