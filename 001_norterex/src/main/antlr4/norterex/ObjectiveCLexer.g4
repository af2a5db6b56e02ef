// Objective-C: preprocessor lines, C and @"..." strings, chars, numbers, @keywords, line and block comments.
lexer grammar ObjectiveCLexer;

tokens {
    PREPROCESSOR, STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT,
    INVALID_CHAR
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

DIRECTIVE  : '#' {lineStart()}? (~[\\\r\n] | '\\' ('\r'? '\n' | .))* -> type(PREPROCESSOR);
LINE_CMT   : '//' (~[\\\r\n] | '\\' ('\r'? '\n' | .))* -> type(LINE_COMMENT);
BLOCK_CMT  : '/*' .*? '*/' -> type(BLOCK_COMMENT);
STR
    : ( [@LuU]? 'u8'? '"' (~["\\\r\n] | ESCAPE)* '"'
      | [LuU]? '\'' (~['\\\r\n] | ESCAPE)+ '\''
      ) -> type(STRING);
LIT
    : ( 'YES' | 'NO' | 'nil' | 'Nil' | 'NULL' | 'true' | 'false' | 'TRUE' | 'FALSE'
      | ( '0' [xX] HEX+ ('.' HEX*)? ([pP] [+-]? [0-9]+)?
        | '0' [bB] [01]+
        | [0-9]+ ('.' [0-9]*)? ([eE] [+-]? [0-9]+)?
        | '.' [0-9]+ ([eE] [+-]? [0-9]+)?
        ) [uUlLfF]*
      ) -> type(LITERAL);
TYP
    : ( 'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'signed' | 'unsigned' | '_Bool'
      | 'bool' | 'BOOL' | 'id' | 'Class' | 'SEL' | 'IMP' | 'instancetype' | 'NSInteger' | 'NSUInteger'
      | 'CGFloat' | 'size_t' | 'int8_t' | 'int16_t' | 'int32_t' | 'int64_t' | 'uint8_t' | 'uint16_t'
      | 'uint32_t' | 'uint64_t'
      ) -> type(TYPE);
KW
    : ( 'auto' | 'break' | 'case' | 'const' | 'continue' | 'default' | 'do' | 'else' | 'enum' | 'extern' | 'for'
      | 'goto' | 'if' | 'inline' | 'register' | 'restrict' | 'return' | 'sizeof' | 'static' | 'struct'
      | 'switch' | 'typedef' | 'union' | 'volatile' | 'while' | 'self' | 'super' | 'in' | 'out' | 'inout'
      | 'bycopy' | 'byref' | 'oneway' | 'nonatomic' | 'atomic' | 'strong' | 'weak' | 'copy' | 'assign'
      | 'retain' | 'readonly' | 'readwrite' | 'nullable' | 'nonnull' | 'getter' | 'setter'
      | '__block' | '__weak' | '__strong' | '__unsafe_unretained' | '__bridge' | '__autoreleasing'
      | '@interface' | '@implementation' | '@end' | '@protocol' | '@property' | '@synthesize' | '@dynamic'
      | '@class' | '@selector' | '@encode' | '@try' | '@catch' | '@finally' | '@throw' | '@autoreleasepool'
      | '@optional' | '@required' | '@public' | '@private' | '@protected' | '@package' | '@import'
      | '@synchronized' | '@available' | '@compatibility_alias' | '@defs'
      ) -> type(KEYWORD);
IDENT      : [\p{L}_$] [\p{L}\p{Nd}_$]* -> type(IDENTIFIER);
PUNCT      : [+\-*/%&|^~!<>=?:;,.()[\]{}@#\\] -> type(PUNCTUATION);
WS         : [ \t\f\u000B\r\n]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);

fragment HEX    : [0-9a-fA-F];
fragment ESCAPE
    : '\\' [abefnrtv\\'"?]
    | '\\' [0-7] [0-7]? [0-7]?
    | '\\x' HEX+
    | '\\u' HEX HEX HEX HEX
    | '\\U' HEX HEX HEX HEX HEX HEX HEX HEX
    | '\\' '\r'? '\n'
    ;
