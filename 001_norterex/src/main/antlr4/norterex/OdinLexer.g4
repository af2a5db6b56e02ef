// Odin: strings, raw strings, runes, numbers, nested block comments, #directives and @attributes.
lexer grammar OdinLexer;

tokens {
    STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, INVALID_CHAR
}

LINE_CMT   : '//' ~[\r\n]* -> type(LINE_COMMENT);
BLOCK_CMT  : '/*' -> type(BLOCK_COMMENT), pushMode(BLOCK_COMMENT_MODE);
STR
    : ( '"' (~["\\\r\n] | ESCAPE)* '"'
      | '`' ~'`'* '`'
      | '\'' (~['\\\r\n] | ESCAPE) '\''
      ) -> type(STRING);
LIT
    : ( 'true' | 'false' | 'nil'
      | ( '0' [xh] HEX_DIGITS
        | '0o' [0-7] [0-7_]*
        | '0b' [01] [01_]*
        | '0z' [0-9abAB] [0-9abAB_]*
        | DECIMALS ('.' DECIMALS)? EXPONENT?
        | DECIMALS EXPONENT
        ) [ijk]?
      ) -> type(LITERAL);
TYP
    : ( 'bool' | 'b8' | 'b16' | 'b32' | 'b64' | 'int' | 'i8' | 'i16' | 'i32' | 'i64' | 'i128' | 'uint' | 'u8'
      | 'u16' | 'u32' | 'u64' | 'u128' | 'uintptr' | 'i16le' | 'i32le' | 'i64le' | 'u16le' | 'u32le' | 'u64le'
      | 'i16be' | 'i32be' | 'i64be' | 'u16be' | 'u32be' | 'u64be' | 'f16' | 'f32' | 'f64' | 'complex32'
      | 'complex64' | 'complex128' | 'quaternion64' | 'quaternion128' | 'quaternion256' | 'rune' | 'string'
      | 'cstring' | 'rawptr' | 'typeid' | 'any' | 'byte'
      ) -> type(TYPE);
KW
    : ( 'asm' | 'auto_cast' | 'bit_field' | 'bit_set' | 'break' | 'case' | 'cast' | 'context' | 'continue'
      | 'defer' | 'distinct' | 'do' | 'dynamic' | 'else' | 'enum' | 'fallthrough' | 'for' | 'foreign' | 'if'
      | 'import' | 'in' | 'map' | 'matrix' | 'not_in' | 'or_break' | 'or_continue' | 'or_else' | 'or_return'
      | 'package' | 'proc' | 'return' | 'struct' | 'switch' | 'transmute' | 'union' | 'using' | 'when'
      | 'where'
      ) -> type(KEYWORD);
DIRECTIVE  : '#' [\p{L}_] [\p{L}\p{Nd}_]* -> type(KEYWORD);
ATTRIBUTE  : '@' [\p{L}_] [\p{L}\p{Nd}_]* -> type(KEYWORD);
IDENT      : '$'? [\p{L}_] [\p{L}\p{Nd}_]* -> type(IDENTIFIER);
PUNCT      : [+\-*/%&|^~<>=!?()[\]{},;.:@$#] -> type(PUNCTUATION);
WS         : [ \t\r\n]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);

fragment DECIMALS   : [0-9] [0-9_]*;
fragment HEX_DIGITS : [0-9a-fA-F] [0-9a-fA-F_]*;
fragment EXPONENT   : [eE] [+-]? DECIMALS;
fragment HEX        : [0-9a-fA-F];
fragment ESCAPE
    : '\\' [abefnrtv\\'"]
    | '\\' [0-7] [0-7] [0-7]
    | '\\x' HEX HEX
    | '\\u' HEX HEX HEX HEX
    | '\\U' HEX HEX HEX HEX HEX HEX HEX HEX
    ;

mode BLOCK_COMMENT_MODE;
BC_OPEN  : '/*' -> type(BLOCK_COMMENT), pushMode(BLOCK_COMMENT_MODE);
BC_CLOSE : '*/' -> type(BLOCK_COMMENT), popMode;
BC_TEXT  : (~[*/]+ | '*' | '/') -> type(BLOCK_COMMENT);
