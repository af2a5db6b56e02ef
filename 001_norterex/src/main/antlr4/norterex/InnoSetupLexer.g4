// Inno Setup scripts: [Section] headers, ';' comment lines, Key=Value and Param: "value"; lines, {constants},
// ISPP #directives; the [Code] section is lexed as Pascal Script.
lexer grammar InnoSetupLexer;

options { caseInsensitive = true; }

tokens {
    SECTION, CODE_SECTION, STRING, LITERAL, IDENTIFIER, WHITESPACE, COMMENT, INVALID_CHAR, PUNCTUATION, KEYWORD,
    CODE_LINE_COMMENT, CODE_BLOCK_COMMENT, CODE_IDENTIFIER, CODE_WHITESPACE, CODE_STRING, CODE_LITERAL,
    CODE_INVALID, CODE_PUNCTUATION
}

@members {
    // only blanks precede the current position on its line
    private boolean lineStart() {
        for (int n = 1; ; n++) {
            final int c = charBefore(n);
            if (c == IntStream.EOF || c == '\n' || c == '\r') {
                return true;
            }
            if (c != ' ' && c != '\t') {
                return false;
            }
        }
    }
    // the n-th character before the start of the current token
    private int charBefore(int n) {
        return _input.LA(_tokenStartCharIndex - _input.index() - n);
    }
}

CODE_HEADER : '[' {lineStart()}? 'code]' -> type(CODE_SECTION), mode(CODE_MODE);
HEADER      : '[' {lineStart()}? [a-z] [a-z0-9 ]* ']' -> type(SECTION);
COMMENT_LINE: (';' {lineStart()}? | '//' {lineStart()}?) ~[\r\n]* -> type(COMMENT);
DIRECTIVE   : '#' {lineStart()}? PREPROCESSOR_REST -> type(KEYWORD);
INLINE_PP   : INLINE_PREPROCESSOR -> type(KEYWORD);
STR         : '"' (~["\r\n] | '""')* '"' -> type(STRING);
CONSTANT    : '{' [a-z] ~[{}\r\n]* '}' -> type(LITERAL);
LIT         : ('yes' | 'no' | 'true' | 'false' | '$' [0-9a-f]+ | [0-9]+ ('.' [0-9]+)*) -> type(LITERAL);
IDENT       : [\p{L}_] [\p{L}\p{Nd}_]* -> type(IDENTIFIER);
WS          : [ \t\r\n]+ -> type(WHITESPACE);
CONTROL     : [\u0000-\u0008\u000B\u000E-\u001F\u007F] -> type(INVALID_CHAR);
// values are free text: any other visible character is punctuation
PUNCT       : . -> type(PUNCTUATION);

fragment PREPROCESSOR_REST
    : [ \t]* ( 'define' | 'include' | 'if' | 'ifdef' | 'ifndef' | 'ifexist' | 'ifnexist' | 'else' | 'elif'
                 | 'endif' | 'expr' | 'emit' | 'sub' | 'endsub' | 'for' | 'error' | 'pragma' | 'undef' | 'insert'
                 | 'append' | 'file' | 'dim' | 'redim' )
    ;
fragment INLINE_PREPROCESSOR : '{#' ~[}\r\n]* '}';

mode CODE_MODE;
C_HEADER        : '[' {_tokenStartCharPositionInLine == 0}? [a-z] [a-z0-9 ]* ']' -> type(SECTION), mode(DEFAULT_MODE);
C_DIRECTIVE     : '#' {lineStart()}? PREPROCESSOR_REST -> type(KEYWORD);
C_INLINE_PP     : INLINE_PREPROCESSOR -> type(KEYWORD);
C_LINE_COMMENT  : '//' ~[\r\n]* -> type(CODE_LINE_COMMENT);
C_BLOCK_COMMENT : ('{' ~'}'* '}' | '(*' .*? '*)') -> type(CODE_BLOCK_COMMENT);
C_STRING        : ('\'' ~['\r\n]* '\'' | '#' ('$' [0-9a-f]+ | [0-9]+))+ -> type(CODE_STRING);
C_LITERAL       : ('true' | 'false' | 'nil' | '$' [0-9a-f]+ | [0-9]+ ('.' [0-9]+)? ('e' [+-]? [0-9]+)?) -> type(CODE_LITERAL);
C_KEYWORD
    : ( 'and' | 'array' | 'begin' | 'case' | 'const' | 'div' | 'do' | 'downto' | 'else' | 'end' | 'except'
      | 'exit' | 'external' | 'finally' | 'for' | 'forward' | 'function' | 'if' | 'in' | 'mod' | 'not' | 'of'
      | 'or' | 'procedure' | 'program' | 'record' | 'repeat' | 'set' | 'shl' | 'shr' | 'then' | 'to' | 'try'
      | 'type' | 'until' | 'var' | 'while' | 'with' | 'xor' | 'break' | 'continue' | 'result'
      ) -> type(KEYWORD);
C_IDENTIFIER    : [\p{L}_] [\p{L}\p{Nd}_]* -> type(CODE_IDENTIFIER);
C_WHITESPACE    : [ \t\r\n]+ -> type(CODE_WHITESPACE);
C_PUNCTUATION   : [+\-*/=<>()[\].,:;^@] -> type(CODE_PUNCTUATION);
C_INVALID       : . -> type(CODE_INVALID);
