// Lexer for C and C++: token types as CppLanguage.getTokenStyle expects them.
lexer grammar CppLexer;

tokens {
    PREPROCESSOR, STRING_START, CHAR_START, RAW_STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WS,
    LINE_COMMENT, BLOCK_COMMENT,
    STRING_END, STRING_TEXT, STRING_ESCAPE, STRING_INVALID,
    CHAR_TEXT, CHAR_ESCAPE, CHAR_INVALID,
    INVALID
}

// a directive runs to the line end, including continued lines
PREPROCESSOR_ : '#' ( '\\' NL | '\\' ~[\r\n] | '/*' .*? '*/' | ~[\r\n\\] )* -> type(PREPROCESSOR);

LINE_COMMENT_  : '//' ( '\\' NL | ~[\r\n] )* -> type(LINE_COMMENT);
BLOCK_COMMENT_ : '/*' .*? ( '*/' | EOF ) -> type(BLOCK_COMMENT);

RAW_STRING_   : ENCODING? 'R"' [a-zA-Z0-9_]* '(' .*? ')' [a-zA-Z0-9_]* '"' -> type(RAW_STRING);
STRING_START_ : ENCODING? '"' -> type(STRING_START), pushMode(STRING_MODE);
CHAR_START_   : ENCODING? '\'' -> type(CHAR_START), pushMode(CHAR_MODE);

LITERAL_ : ( ( [0-9] [0-9']* ( '.' [0-9']* )? | '.' [0-9] [0-9']* ) ( [eE] [+-]? [0-9]+ )? [a-zA-Z_]*
           | '0' [xX] [0-9a-fA-F'.]+ ( [pP] [+-]? [0-9]+ )? [a-zA-Z_]*
           | '0' [bB] [01']+ [a-zA-Z_]*
           | 'true' | 'false' | 'nullptr' | 'NULL'
           ) -> type(LITERAL);

TYPE_ : ( 'void' | 'bool' | 'char' | 'char8_t' | 'char16_t' | 'char32_t' | 'wchar_t' | 'short' | 'int' | 'long'
        | 'float' | 'double' | 'signed' | 'unsigned' | 'auto' | 'size_t' | 'ssize_t' | 'ptrdiff_t' | 'intptr_t'
        | 'uintptr_t' | 'int8_t' | 'int16_t' | 'int32_t' | 'int64_t' | 'uint8_t' | 'uint16_t' | 'uint32_t'
        | 'uint64_t' | '_Bool' | '_Complex'
        ) -> type(TYPE);

KEYWORD_ : ( 'alignas' | 'alignof' | 'and' | 'asm' | 'break' | 'case' | 'catch' | 'class' | 'co_await' | 'co_return'
           | 'co_yield' | 'concept' | 'const' | 'consteval' | 'constexpr' | 'constinit' | 'const_cast' | 'continue'
           | 'decltype' | 'default' | 'delete' | 'do' | 'dynamic_cast' | 'else' | 'enum' | 'explicit' | 'export'
           | 'extern' | 'final' | 'for' | 'friend' | 'goto' | 'if' | 'inline' | 'mutable' | 'namespace' | 'new'
           | 'noexcept' | 'not' | 'operator' | 'or' | 'override' | 'private' | 'protected' | 'public' | 'register'
           | 'reinterpret_cast' | 'requires' | 'restrict' | 'return' | 'sizeof' | 'static' | 'static_assert'
           | 'static_cast' | 'struct' | 'switch' | 'template' | 'this' | 'thread_local' | 'throw' | 'try'
           | 'typedef' | 'typeid' | 'typename' | 'union' | 'using' | 'virtual' | 'volatile' | 'while' | 'xor'
           ) -> type(KEYWORD);

IDENTIFIER_ : [\p{L}_$] [\p{L}\p{Nd}_$]* -> type(IDENTIFIER);

PUNCTUATION_ : ( '->*' | '->' | '<=>' | '<<=' | '>>=' | '...' | '::' | '++' | '--' | '<<' | '>>' | '<=' | '>=' | '=='
               | '!=' | '&&' | '||' | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '|=' | '^=' | '.*'
               | [{}()[\];:,.?~!+\-*/%<>=&|^]
               ) -> type(PUNCTUATION);

WS_ : ( [ \t\r\n\f\u000B]+ | '\\' NL ) -> type(WS);

INVALID_ : . -> type(INVALID);

// ---- "string"
mode STRING_MODE;

STRING_END_     : '"' -> type(STRING_END), popMode;
STRING_TEXT_    : ~["\\\r\n]+ -> type(STRING_TEXT);
STRING_ESCAPE_  : ESCAPE -> type(STRING_ESCAPE);
STRING_BAD_ESC  : '\\' -> type(STRING_INVALID);
STRING_NEWLINE  : NL -> type(STRING_INVALID), popMode;

// ---- 'c'
mode CHAR_MODE;

CHAR_END        : '\'' -> type(CHAR_TEXT), popMode;
CHAR_TEXT_      : ~['\\\r\n]+ -> type(CHAR_TEXT);
CHAR_ESCAPE_    : ESCAPE -> type(CHAR_ESCAPE);
CHAR_BAD_ESC    : '\\' -> type(CHAR_INVALID);
CHAR_NEWLINE    : NL -> type(CHAR_INVALID), popMode;

fragment ENCODING : 'u8' | 'u' | 'U' | 'L';
fragment ESCAPE   : '\\' ( ['"?\\abfnrtv] | [0-7] [0-7]? [0-7]? | 'x' HEX+ | 'u' HEX HEX HEX HEX | 'U' HEX HEX HEX HEX HEX HEX HEX HEX
                         | NL );
fragment HEX      : [0-9a-fA-F];
fragment NL       : '\r' '\n'? | '\n';
