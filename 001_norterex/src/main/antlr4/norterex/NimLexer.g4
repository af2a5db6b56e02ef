// Nim: strings (escaped, raw, triple-quoted), chars, numbers with type suffixes, {.pragmas.}, line, doc and nested
// block comments; the indentation that starts a line is significant.
lexer grammar NimLexer;

tokens {
    STRING, PRAGMA, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, INDENTATION, WHITESPACE, LINE_COMMENT,
    BLOCK_COMMENT, INVALID_CHAR
}

BLOCK_CMT  : '#' '#'? '[' -> type(BLOCK_COMMENT), pushMode(BLOCK_COMMENT_MODE);
LINE_CMT   : ('#' ('#' ~[[\r\n] | ~[#[\r\n]) ~[\r\n]* | '#' '#'?) -> type(LINE_COMMENT);
PRAGMA_BLOCK : '{.' .*? '.}' -> type(PRAGMA);
STR
    : ( '"""' .*? '"""' '"'*
      | [rR] '"' (~["\r\n] | '""')* '"'
      | '"' (~["\\\r\n] | ESCAPE)* '"'
      | '\'' (~['\\\r\n] | ESCAPE) '\''
      ) -> type(STRING);
LIT
    : ( 'true' | 'false' | 'nil'
      | ( '0' [xX] [0-9a-fA-F] [0-9a-fA-F_]*
        | '0' [oc] [0-7] [0-7_]*
        | '0' [bB] [01] [01_]*
        | [0-9] [0-9_]* ('.' [0-9] [0-9_]*)? ([eE] [+-]? [0-9] [0-9_]*)?
        ) ('\''? [iIuUfFdD] [0-9]*)?
      ) -> type(LITERAL);
TYP
    : ( 'int' | 'int8' | 'int16' | 'int32' | 'int64' | 'uint' | 'uint8' | 'uint16' | 'uint32' | 'uint64'
      | 'float' | 'float32' | 'float64' | 'bool' | 'char' | 'string' | 'cstring' | 'pointer' | 'seq' | 'array'
      | 'set' | 'openArray' | 'varargs' | 'range' | 'Natural' | 'Positive' | 'void' | 'auto' | 'untyped'
      | 'typed' | 'typedesc' | 'byte' | 'cint' | 'csize_t' | 'Ordinal' | 'SomeNumber' | 'Table' | 'HashSet'
      | 'Option'
      ) -> type(TYPE);
KW
    : ( 'addr' | 'and' | 'as' | 'asm' | 'bind' | 'block' | 'break' | 'case' | 'cast' | 'concept' | 'const'
      | 'continue' | 'converter' | 'defer' | 'discard' | 'distinct' | 'div' | 'do' | 'elif' | 'else' | 'end'
      | 'enum' | 'except' | 'export' | 'finally' | 'for' | 'from' | 'func' | 'if' | 'import' | 'in' | 'include'
      | 'interface' | 'is' | 'isnot' | 'iterator' | 'let' | 'macro' | 'method' | 'mixin' | 'mod' | 'not'
      | 'notin' | 'object' | 'of' | 'or' | 'out' | 'proc' | 'ptr' | 'raise' | 'ref' | 'return' | 'shl' | 'shr'
      | 'static' | 'template' | 'try' | 'tuple' | 'type' | 'using' | 'var' | 'when' | 'while' | 'xor' | 'yield'
      ) -> type(KEYWORD);
IDENT      : ([\p{L}_] [\p{L}\p{Nd}_]* | '`' ~[`\r\n]+ '`') -> type(IDENTIFIER);
OPERATOR   : [=+\-*/<>@$~&%|!?^.:\\]+ -> type(PUNCTUATION);
PUNCT      : [()[\]{},;] -> type(PUNCTUATION);
INDENT     : ('\r'? '\n' | '\r') [ ]+ -> type(INDENTATION);
WS         : [ \t\r\n]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);

fragment HEX    : [0-9a-fA-F];
fragment ESCAPE
    : '\\' [pPrRcCnNlLfFtTvV\\"'aAbBeE]
    | '\\' [0-9]+
    | '\\x' HEX HEX
    | '\\u' HEX HEX HEX HEX
    | '\\u{' HEX+ '}'
    ;

mode BLOCK_COMMENT_MODE;
BC_OPEN  : '#' '#'? '[' -> type(BLOCK_COMMENT), pushMode(BLOCK_COMMENT_MODE);
BC_CLOSE : ']' '#' '#'? -> type(BLOCK_COMMENT), popMode;
BC_TEXT  : (~[#\]]+ | '#' | ']') -> type(BLOCK_COMMENT);
