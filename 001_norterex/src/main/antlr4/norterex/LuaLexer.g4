// Lua: quoted and long-bracket strings, line and long comments, numbers; standard library tables as types.
lexer grammar LuaLexer;

tokens {
    STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, INVALID_CHAR
}

@members {
    // '[' '='* '[' follows: a long bracket starts here
    private boolean longBracketAhead() {
        if (_input.LA(1) != '[') {
            return false;
        }
        int i = 2;
        while (_input.LA(i) == '=') {
            i++;
        }
        return _input.LA(i) == '[';
    }
}

SHEBANG    : '#!' {_tokenStartCharIndex == 0}? ~[\r\n]* -> type(LINE_COMMENT);
LONG_CMT   : '--' LONG_BRACKET -> type(BLOCK_COMMENT);
LINE_CMT   : '--' {!longBracketAhead()}? ~[\r\n]* -> type(LINE_COMMENT);
STR
    : ( '"' (~["\\\r\n] | ESCAPE)* '"'
      | '\'' (~['\\\r\n] | ESCAPE)* '\''
      | LONG_BRACKET
      ) -> type(STRING);
LIT
    : ( 'nil' | 'true' | 'false'
      | '0' [xX] HEX* ('.' HEX*)? ([pP] [+-]? [0-9]+)?
      | [0-9]+ ('.' [0-9]*)? ([eE] [+-]? [0-9]+)?
      | '.' [0-9]+ ([eE] [+-]? [0-9]+)?
      ) -> type(LITERAL);
TYP
    : ( 'string' | 'table' | 'math' | 'io' | 'os' | 'coroutine' | 'utf8' | 'debug' | 'package' | 'bit32'
      ) -> type(TYPE);
KW
    : ( 'and' | 'break' | 'do' | 'else' | 'elseif' | 'end' | 'for' | 'function' | 'goto' | 'if' | 'in'
      | 'local' | 'not' | 'or' | 'repeat' | 'return' | 'then' | 'until' | 'while'
      ) -> type(KEYWORD);
IDENT      : [\p{L}_] [\p{L}\p{Nd}_]* -> type(IDENTIFIER);
PUNCT      : [+\-*/%^#&~|<>=()[\]{};:,.] -> type(PUNCTUATION);
WS         : [ \t\f\u000B\r\n]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);

fragment LONG_BRACKET
    : '[[' .*? ']]'
    | '[=[' .*? ']=]'
    | '[==[' .*? ']==]'
    | '[===[' .*? ']===]'
    | '[====[' .*? ']====]'
    | '[=====[' .*? ']=====]'
    ;
fragment HEX    : [0-9a-fA-F];
fragment ESCAPE
    : '\\' [abfnrtv\\"'\r\n]
    | '\\\r\n'
    | '\\z' [ \t\r\n]*
    | '\\x' HEX HEX
    | '\\' [0-9] [0-9]? [0-9]?
    | '\\u{' HEX+ '}'
    ;
