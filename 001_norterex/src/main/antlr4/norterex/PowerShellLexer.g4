lexer grammar PowerShellLexer;

options { caseInsensitive = true; }

// Token numbers are fixed by PowerShellSyntax.getTokenStyle.
tokens {
    LINE_COMMENT_START, BLOCK_COMMENT_START, DQ_START, SQ_START, WS, LITERAL, KEYWORD, IDENTIFIER, VARIABLE, PARAMETER,
    PUNCTUATION, BLOCK_COMMENT_END, BLOCK_COMMENT_TEXT, LINE_COMMENT_END, LINE_COMMENT_TEXT, DQ_END, DQ_TEXT, SQ_END, ESCAPE, ERROR,
    STRING_VARIABLE, SQ_TEXT
}

@members {
    // parenthesis depth per nesting level of $( subexpressions ) inside strings
    private final java.util.ArrayDeque<Integer> depths = new java.util.ArrayDeque<>();
    private int depth;

    private void enterSubexpression() {
        depths.push(depth);
        depth = 0;
        pushMode(DEFAULT_MODE);
    }

    private void closeParen() {
        if (depth == 0 && !depths.isEmpty()) {
            depth = depths.pop();
            popMode();
        }
        else if (depth > 0) {
            depth--;
        }
    }
}

BLOCK_OPEN : '<#' -> type(BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT);
LINE_OPEN : '#' -> type(LINE_COMMENT_START), pushMode(LINE_COMMENT);

HERE_DQ_OPEN : '@"' [ \t]* ( '\r'? '\n' | '\r' ) -> type(DQ_START), pushMode(HERE_DQ);
HERE_SQ_OPEN : '@\'' [ \t]* ( '\r'? '\n' | '\r' ) -> type(SQ_START), pushMode(HERE_SQ);
DQ_OPEN : '"' -> type(DQ_START), pushMode(DQ);
SQ_OPEN : '\'' -> type(SQ_START), pushMode(SQ);

SPACES : [ \t\f\r\n]+ -> type(WS);

NUMBER
    : ( [0-9]+ ( '.' [0-9]+ )? ( 'e' [+-]? [0-9]+ )? | '.' [0-9]+ ( 'e' [+-]? [0-9]+ )? | '0x' [0-9a-f]+ )
      [dl]? ( 'kb' | 'mb' | 'gb' | 'tb' | 'pb' )? -> type(LITERAL)
    ;
CONSTANT : ( '$true' | '$false' | '$null' ) -> type(LITERAL);

KEYWORDS
    : ( 'begin' | 'break' | 'catch' | 'class' | 'clean' | 'continue' | 'data' | 'default' | 'do' | 'dynamicparam'
      | 'else' | 'elseif' | 'end' | 'enum' | 'exit' | 'filter' | 'finally' | 'for' | 'foreach' | 'function'
      | 'hidden' | 'if' | 'in' | 'param' | 'process' | 'return' | 'static' | 'switch' | 'throw' | 'trap'
      | 'try' | 'until' | 'using' | 'while' | 'workflow' | 'parallel' | 'sequence' | 'inlinescript'
      ) -> type(KEYWORD)
    ;
OPERATOR_KEYWORDS
    : '-' [ci]? ( 'eq' | 'ne' | 'gt' | 'ge' | 'lt' | 'le' | 'like' | 'notlike' | 'match' | 'notmatch'
                | 'contains' | 'notcontains' | 'in' | 'notin' | 'replace' | 'split' | 'join' | 'is' | 'isnot'
                | 'as' | 'and' | 'or' | 'xor' | 'not' | 'band' | 'bor' | 'bxor' | 'bnot' | 'shl' | 'shr' | 'f'
                ) -> type(KEYWORD)
    ;

NAME : [\p{L}_] [\p{L}\p{N}_-]* -> type(IDENTIFIER);

VARIABLE_REF : VAR -> type(VARIABLE);
SPLAT : '@' [\p{L}_] [\p{L}\p{N}_]* -> type(VARIABLE);

PARAMETER_NAME : '-' [\p{L}_] [\p{L}\p{N}_]* ':'? -> type(PARAMETER);

BACKTICK_ESCAPE : '`' ( '\r'? '\n' | . ) -> type(ESCAPE);

OPEN_PAREN : ( '(' | '$(' | '@(' ) {depth++;} -> type(PUNCTUATION);
CLOSE_PAREN : ')' {closeParen();} -> type(PUNCTUATION);
OPERATORS
    : ( '::' | '..' | '++' | '--' | '&&' | '||' | '??=' | '??' | '?.' | '2>&1' | '*>&1' | '>>' | [-+*/%]? '='
      | '@{' | [0-9*]? '>' | [{}[\],;.|&!<>?:%+*/\\~^-]
      ) -> type(PUNCTUATION)
    ;

INVALID : . -> type(ERROR);

// ---------------------------------------------------------------- # line comment
mode LINE_COMMENT;

L_END : ( '\r'? '\n' | '\r' ) -> type(LINE_COMMENT_END), popMode;
L_TEXT : ~[\r\n]+ -> type(LINE_COMMENT_TEXT);

// ---------------------------------------------------------------- <# block comment #>
mode BLOCK_COMMENT;

B_END : '#>' -> type(BLOCK_COMMENT_END), popMode;
B_TEXT : ( ~[#]+ | '#' ) -> type(BLOCK_COMMENT_TEXT);

// ---------------------------------------------------------------- "expandable string"
mode DQ;

D_END : '"' -> type(DQ_END), popMode;
D_DOUBLED : '""' -> type(ESCAPE);
D_TEXT : ~["`$]+ -> type(DQ_TEXT);
D_ESCAPE : '`' ( '\r'? '\n' | . ) -> type(ESCAPE);
D_VARIABLE : VAR -> type(STRING_VARIABLE);
D_SUBEXPRESSION : '$(' {enterSubexpression();} -> type(STRING_VARIABLE);
D_DOLLAR : '$' -> type(DQ_TEXT);

// ---------------------------------------------------------------- @" expandable here-string "@
mode HERE_DQ;

HD_END : '"@' {getCharPositionInLine() == 2}? -> type(DQ_END), popMode;
HD_TEXT : ( ~["`$]+ | '"' ) -> type(DQ_TEXT);
HD_ESCAPE : '`' ( '\r'? '\n' | . ) -> type(ESCAPE);
HD_VARIABLE : VAR -> type(STRING_VARIABLE);
HD_SUBEXPRESSION : '$(' {enterSubexpression();} -> type(STRING_VARIABLE);
HD_DOLLAR : '$' -> type(DQ_TEXT);

// ---------------------------------------------------------------- 'verbatim string'
mode SQ;

S_END : '\'' -> type(SQ_END), popMode;
S_DOUBLED : '\'\'' -> type(ESCAPE);
S_TEXT : ~[']+ -> type(SQ_TEXT);

// ---------------------------------------------------------------- @' verbatim here-string '@
mode HERE_SQ;

HS_END : '\'@' {getCharPositionInLine() == 2}? -> type(SQ_END), popMode;
HS_TEXT : ( ~[']+ | '\'' ) -> type(SQ_TEXT);

// ---------------------------------------------------------------- fragments
fragment VAR : '$' ( [\p{L}\p{N}_]+ ( ':' [\p{L}\p{N}_]+ )? | [$?^] | '{' ~[}]* '}' ) ;
