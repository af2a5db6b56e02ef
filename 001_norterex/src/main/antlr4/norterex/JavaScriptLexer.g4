// JavaScript / TypeScript: strings, template literals with ${...} embeddings, regular expressions, comments.
lexer grammar JavaScriptLexer;

tokens {
    STRING, TEMPLATE_START, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT,
    TEMPLATE_EMBED_START, TEMPLATE_EMBED_END, PRIVATE_IDENTIFIER, TEMPLATE_ESCAPE, TEMPLATE_CONTENT, TEMPLATE_END,
    EMBED_PUNCTUATION, EMBED_KEYWORD, EMBED_IDENTIFIER, EMBED_LITERAL, EMBED_WHITESPACE, EMBED_LINE_COMMENT,
    EMBED_BLOCK_COMMENT,
    INVALID_CHAR
}

@members {
    // the last token that is not whitespace or a comment: a '/' after an operand is a division, else a regex
    private int lastType;
    private String lastText = "";

    @Override
    public Token nextToken() {
        final Token token = super.nextToken();
        switch (token.getType()) {
            case WHITESPACE, EMBED_WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, EMBED_LINE_COMMENT, EMBED_BLOCK_COMMENT -> {
            }
            default -> {
                lastType = token.getType();
                lastText = token.getText();
            }
        }
        return token;
    }

    private boolean regexAllowed() {
        return switch (lastType) {
            case IDENTIFIER, EMBED_IDENTIFIER, PRIVATE_IDENTIFIER, LITERAL, EMBED_LITERAL, STRING, TEMPLATE_END, TYPE -> false;
            case KEYWORD, EMBED_KEYWORD -> !lastText.equals("this") && !lastText.equals("super");
            case PUNCTUATION, EMBED_PUNCTUATION, TEMPLATE_EMBED_END -> !lastText.equals(")") && !lastText.equals("]") && !lastText.equals("}");
            default -> true;
        };
    }
}

HASHBANG      : '#!' ~[\r\n]* -> type(LINE_COMMENT);
LINE_CMT      : '//' ~[\r\n]* -> type(LINE_COMMENT);
BLOCK_CMT     : '/*' .*? '*/' -> type(BLOCK_COMMENT);
REGEX         : '/' {regexAllowed()}? REGEX_REST -> type(LITERAL);
STR           : STRING_BODY -> type(STRING);
TEMPLATE_OPEN : '`' -> type(TEMPLATE_START), pushMode(TEMPLATE_MODE);
LIT           : LITERALS -> type(LITERAL);
TYP           : TYPES -> type(TYPE);
KW            : KEYWORDS -> type(KEYWORD);
PRIVATE_ID    : '#' ID -> type(PRIVATE_IDENTIFIER);
IDENT         : ID -> type(IDENTIFIER);
PUNCT         : PUNCT_CHAR -> type(PUNCTUATION);
WS            : WS_CHARS -> type(WHITESPACE);
ERROR_CHAR    : . -> type(INVALID_CHAR);

fragment STRING_BODY
    : '"' (~["\\\r\n] | '\\' (NEWLINE | .))* '"'
    | '\'' (~['\\\r\n] | '\\' (NEWLINE | .))* '\''
    ;
fragment REGEX_REST  : (~[*/\\[\r\n] | REGEX_ESCAPE | REGEX_CLASS) (~[/\\[\r\n] | REGEX_ESCAPE | REGEX_CLASS)* '/' [a-zA-Z]*;
fragment REGEX_ESCAPE: '\\' ~[\r\n];
fragment REGEX_CLASS : '[' (~[\]\\\r\n] | REGEX_ESCAPE)* ']';

fragment LITERALS
    : 'true' | 'false' | 'null' | 'undefined' | 'NaN' | 'Infinity'
    | '0' [xX] HEX_DIGITS 'n'?
    | '0' [oO] [0-7] ([0-7_]* [0-7])? 'n'?
    | '0' [bB] [01] ([01_]* [01])? 'n'?
    | DIGITS 'n'?
    | DIGITS '.' DIGITS? EXPONENT?
    | '.' DIGITS EXPONENT?
    | DIGITS EXPONENT
    ;
fragment DIGITS     : [0-9] ([0-9_]* [0-9])?;
fragment HEX_DIGITS : [0-9a-fA-F] ([0-9a-fA-F_]* [0-9a-fA-F])?;
fragment EXPONENT   : [eE] [+-]? DIGITS;

fragment TYPES : 'any' | 'boolean' | 'number' | 'string' | 'symbol' | 'bigint' | 'object' | 'unknown' | 'never';

fragment KEYWORDS
    : 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'debugger' | 'default' | 'delete' | 'do'
    | 'else' | 'export' | 'extends' | 'finally' | 'for' | 'function' | 'if' | 'import' | 'in' | 'instanceof'
    | 'new' | 'return' | 'super' | 'switch' | 'this' | 'throw' | 'try' | 'typeof' | 'var' | 'void' | 'while'
    | 'with' | 'yield' | 'let' | 'static' | 'async' | 'await' | 'of' | 'as' | 'from' | 'enum' | 'implements'
    | 'interface' | 'package' | 'private' | 'protected' | 'public' | 'abstract' | 'declare' | 'namespace'
    | 'readonly' | 'type' | 'keyof' | 'satisfies'
    ;

fragment ID         : [\p{L}\p{Nl}_$] [\p{L}\p{Nl}\p{Nd}\p{Mn}\p{Mc}\p{Pc}$\u200C\u200D]*;
fragment PUNCT_CHAR : [(){}[\];,.<>+\-*%&|^!~?:=@/];
fragment WS_CHARS   : [ \t\f\u000B\u00A0\uFEFF\r\n\u2028\u2029]+;
fragment NEWLINE    : '\r'? '\n' | '\r';

mode TEMPLATE_MODE;
TPL_CLOSE  : '`' -> type(TEMPLATE_END), popMode;
TPL_EMBED  : '${' -> type(TEMPLATE_EMBED_START), pushMode(EMBED_MODE);
TPL_ESCAPE : '\\' (NEWLINE | .)? -> type(TEMPLATE_ESCAPE);
TPL_TEXT   : (~[`\\$]+ | '$') -> type(TEMPLATE_CONTENT);

// the expression inside ${ ... }: a nested '{' pushes this mode again, its '}' is punctuation
mode EMBED_MODE;
E_RBRACE      : '}' { setType(_modeStack.peek() == EMBED_MODE ? EMBED_PUNCTUATION : TEMPLATE_EMBED_END); popMode(); };
E_LBRACE      : '{' -> type(EMBED_PUNCTUATION), pushMode(EMBED_MODE);
E_LINE_CMT    : '//' ~[\r\n]* -> type(EMBED_LINE_COMMENT);
E_BLOCK_CMT   : '/*' .*? '*/' -> type(EMBED_BLOCK_COMMENT);
E_REGEX       : '/' {regexAllowed()}? REGEX_REST -> type(EMBED_LITERAL);
E_STRING      : STRING_BODY -> type(STRING);
E_TEMPLATE    : '`' -> type(TEMPLATE_START), pushMode(TEMPLATE_MODE);
E_LITERAL     : LITERALS -> type(EMBED_LITERAL);
E_TYPE        : TYPES -> type(TYPE);
E_KEYWORD     : KEYWORDS -> type(EMBED_KEYWORD);
E_PRIVATE_ID  : '#' ID -> type(PRIVATE_IDENTIFIER);
E_IDENTIFIER  : ID -> type(EMBED_IDENTIFIER);
E_PUNCTUATION : PUNCT_CHAR -> type(EMBED_PUNCTUATION);
E_WHITESPACE  : WS_CHARS -> type(EMBED_WHITESPACE);
E_ERROR       : . -> type(INVALID_CHAR);
