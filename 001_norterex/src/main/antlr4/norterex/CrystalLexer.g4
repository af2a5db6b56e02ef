// Lexer for Crystal: token types as CrystalLanguage.getTokenStyle expects them.
lexer grammar CrystalLexer;

tokens {
    WS, COMMENT, STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, INTERPOLATION, NEWLINE,
    INVALID
}

@members {
    // open braces of the code being lexed, and those of the code around each string interpolation #{...}
    private int braceDepth;
    private final java.util.ArrayDeque<Integer> outerBraceDepths = new java.util.ArrayDeque<>();

    private void startInterpolation() {
        outerBraceDepths.push(braceDepth);
        braceDepth = 0;
        pushMode(DEFAULT_MODE);
    }

    private void closeBrace() {
        if (braceDepth == 0 && !outerBraceDepths.isEmpty()) {
            braceDepth = outerBraceDepths.pop();
            setType(INTERPOLATION);
            popMode();
        }
        else {
            braceDepth = Math.max(braceDepth - 1, 0);
            setType(PUNCTUATION);
        }
    }
}

COMMENT_ : '#' ~[\r\n]* -> type(COMMENT);

STRING_START : '"' -> type(STRING), pushMode(STRING_MODE);
COMMAND_START : '`' -> type(STRING), pushMode(COMMAND_MODE);

LITERAL_ : ( [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )? NUMBER_SUFFIX?
           | '0x' [0-9a-fA-F_]+ NUMBER_SUFFIX? | '0b' [01_]+ NUMBER_SUFFIX? | '0o' [0-7_]+ NUMBER_SUFFIX?
           | '\'' ( '\\' ( 'u{' [0-9a-fA-F]+ '}' | 'u' [0-9a-fA-F]+ | ~[\r\n] ) | ~['\\\r\n] ) '\''
           | ':' [\p{L}_] [\p{L}\p{Nd}_]* [?!=]?
           | 'true' | 'false' | 'nil'
           ) -> type(LITERAL);

KEYWORD_ : ( 'abstract' | 'alias' | 'annotation' | 'as' | 'as?' | 'asm' | 'begin' | 'break' | 'case' | 'class' | 'def'
           | 'do' | 'else' | 'elsif' | 'end' | 'ensure' | 'enum' | 'extend' | 'for' | 'fun' | 'if' | 'in' | 'include'
           | 'instance_sizeof' | 'is_a?' | 'lib' | 'macro' | 'module' | 'next' | 'nil?' | 'of' | 'out' | 'pointerof'
           | 'private' | 'protected' | 'require' | 'rescue' | 'responds_to?' | 'return' | 'select' | 'self' | 'sizeof'
           | 'struct' | 'super' | 'then' | 'type' | 'typeof' | 'uninitialized' | 'union' | 'unless' | 'until'
           | 'verbatim' | 'when' | 'while' | 'with' | 'yield'
           ) -> type(KEYWORD);

IDENTIFIER_ : ( '@@' | '@' | '$' )? [\p{L}_] [\p{L}\p{Nd}_]* [?!]? -> type(IDENTIFIER);

OPEN_BRACE  : '{' { braceDepth++; } -> type(PUNCTUATION);
CLOSE_BRACE : '}' { closeBrace(); };

PUNCTUATION_ : ( '**' | '<=>' | '===' | '==' | '!=' | '=~' | '!~' | '<=' | '>=' | '<<' | '>>' | '&&' | '||' | '->'
               | '=>' | '::' | '..' | '...' | '+=' | '-=' | '*=' | '/=' | '||=' | '&&=' | '&.'
               | [()[\];:,.?+\-*/%<>=!&|^~@$]
               ) -> type(PUNCTUATION);

WS_      : [ \t\f]+ -> type(WS);
NEWLINE_ : ( NL | '\\' NL ) -> type(NEWLINE);

INVALID_ : . -> type(INVALID);

// ---- "string with #{interpolation}", may span lines
mode STRING_MODE;

STRING_END    : '"' -> type(STRING), popMode;
STRING_INTERP : '#{' { startInterpolation(); } -> type(INTERPOLATION);
STRING_TEXT   : ( ~["\\#]+ | '\\' .? | '#' ) -> type(STRING);

// ---- `command`
mode COMMAND_MODE;

COMMAND_END    : '`' -> type(STRING), popMode;
COMMAND_INTERP : '#{' { startInterpolation(); } -> type(INTERPOLATION);
COMMAND_TEXT   : ( ~[`\\#]+ | '\\' .? | '#' ) -> type(STRING);

fragment NUMBER_SUFFIX : '_'? [iuf] [0-9]+;
fragment NL            : '\r' '\n'? | '\n';
