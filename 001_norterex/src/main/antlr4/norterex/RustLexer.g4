lexer grammar RustLexer;

// Token numbers are fixed by RustSyntax.getTokenStyle, which gives whitespace (8) no style: it is skipped.
tokens {
    PRAGMA, STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT
}

SHEBANG : '#!' {getCharIndex() == 2}? ~[[\r\n] ~[\r\n]* -> type(PRAGMA);
ATTRIBUTE : '#' '!'? '[' ATTRIBUTE_BODY* ']' -> type(PRAGMA);

COMMENT_LINE : '//' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : NESTED_COMMENT -> type(BLOCK_COMMENT);

WHITESPACE : [ \t\r\n\f\u000B\u0085\u200E\u200F\u2028\u2029]+ -> skip;

STRINGS
    : ( [bc]? '"' ( ESC | ~["\\] )* '"'
      | [bc]? 'r' ( '"' .*? '"' | '#"' .*? '"#' | '##"' .*? '"##' | '###"' .*? '"###' | '####"' .*? '"####' )
      ) -> type(STRING)
    ;
CHAR : 'b'? '\'' ( ESC | ~['\\\r\n] ) '\'' -> type(LITERAL);
LIFETIME : '\'' ID -> type(TYPE);

NUMBER
    : ( DEC ( '.' DEC EXPONENT? | EXPONENT )? | '0x' [0-9a-fA-F_]+ | '0o' [0-7_]+ | '0b' [01_]+ )
      ( [iu] ( '8' | '16' | '32' | '64' | '128' | 'size' ) | 'f32' | 'f64' )? -> type(LITERAL)
    ;
BOOLEAN : ( 'true' | 'false' ) -> type(LITERAL);

KEYWORDS
    : ( 'as' | 'async' | 'await' | 'break' | 'const' | 'continue' | 'crate' | 'dyn' | 'else' | 'enum'
      | 'extern' | 'fn' | 'for' | 'if' | 'impl' | 'in' | 'let' | 'loop' | 'match' | 'mod' | 'move' | 'mut'
      | 'pub' | 'ref' | 'return' | 'self' | 'static' | 'struct' | 'super' | 'trait' | 'type' | 'union'
      | 'unsafe' | 'use' | 'where' | 'while' | 'yield' | 'macro_rules'
      ) -> type(KEYWORD)
    ;

PRIMITIVE_TYPE
    : ( 'i8' | 'i16' | 'i32' | 'i64' | 'i128' | 'isize' | 'u8' | 'u16' | 'u32' | 'u64' | 'u128' | 'usize'
      | 'f32' | 'f64' | 'bool' | 'char' | 'str' | 'Self'
      ) -> type(TYPE)
    ;
// by convention type names are UpperCamelCase (an all-caps name is a constant)
TYPE_NAME : [A-Z] [A-Z0-9_]* [a-z] [a-zA-Z0-9_]* -> type(TYPE);

NAME : ( 'r#' )? ID -> type(IDENTIFIER);

OPERATORS
    : ( '<<=' | '>>=' | '...' | '..=' | '::' | '->' | '=>' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '<<'
      | '>>' | '..' | [-+*/%^&|] '=' | [-+*/%^!&|=<>@.,;:#$?~()[\]{}]
      ) -> type(PUNCTUATION)
    ;

ERROR : . ;

fragment ID : [\p{L}_] [\p{L}\p{N}_]* ;
fragment DEC : [0-9] [0-9_]* ;
fragment EXPONENT : [eE] [+-]? [0-9_]+ ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC : '\\' ( [nrt\\0'"] | 'x' HEX HEX | 'u{' HEX+ '}' | '\r'? '\n' ) ;
fragment NESTED_COMMENT : '/*' ( NESTED_COMMENT | . )*? '*/' ;
fragment ATTRIBUTE_BODY : '[' ATTRIBUTE_BODY* ']' | '"' ( ESC | ~["\\] )* '"' | ~[[\]"] ;
