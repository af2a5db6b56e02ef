lexer grammar VhdlLexer;

options { caseInsensitive = true; }

// Token numbers are fixed by VhdlLanguage.getTokenStyle.
tokens {
    STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT
}

COMMENT_LINE : '--' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : '/*' .*? '*/' -> type(BLOCK_COMMENT);

WHITESPACE : [ \t\r\n\f]+ -> type(WS);

STRINGS : '"' ( '""' | ~["\r\n] )* '"' -> type(STRING);

BIT_STRING : DEC? [us]? [bxod] '"' [0-9a-z_\-]* '"' -> type(LITERAL);
// a character literal, unless the tick follows a name (attribute or qualified expression)
CHARACTER : '\'' . '\'' {!Character.isLetterOrDigit(_input.LA(-4)) && _input.LA(-4) != ')' && _input.LA(-4) != '_'}? -> type(LITERAL);
NUMBER
    : ( DEC '#' [0-9a-f_]+ ( '.' [0-9a-f_]+ )? '#' EXPONENT?
      | DEC ( '.' DEC )? EXPONENT?
      ) -> type(LITERAL)
    ;

KEYWORDS
    : ( 'abs' | 'access' | 'after' | 'alias' | 'all' | 'and' | 'architecture' | 'array' | 'assert' | 'assume'
      | 'attribute' | 'begin' | 'block' | 'body' | 'buffer' | 'bus' | 'case' | 'component' | 'configuration'
      | 'constant' | 'context' | 'cover' | 'default' | 'disconnect' | 'downto' | 'else' | 'elsif' | 'end'
      | 'entity' | 'exit' | 'file' | 'for' | 'force' | 'function' | 'generate' | 'generic' | 'group'
      | 'guarded' | 'if' | 'impure' | 'in' | 'inertial' | 'inout' | 'is' | 'label' | 'library' | 'linkage'
      | 'literal' | 'loop' | 'map' | 'mod' | 'nand' | 'new' | 'next' | 'nor' | 'not' | 'null' | 'of' | 'on'
      | 'open' | 'or' | 'others' | 'out' | 'package' | 'parameter' | 'port' | 'postponed' | 'procedure'
      | 'process' | 'protected' | 'pure' | 'range' | 'record' | 'register' | 'reject' | 'release' | 'rem'
      | 'report' | 'return' | 'rol' | 'ror' | 'select' | 'severity' | 'shared' | 'signal' | 'sla' | 'sll'
      | 'sra' | 'srl' | 'subtype' | 'then' | 'to' | 'transport' | 'type' | 'units' | 'until' | 'use'
      | 'variable' | 'wait' | 'when' | 'while' | 'with' | 'xnor' | 'xor'
      ) -> type(KEYWORD)
    ;

NAME : ( [a-z] ( '_'? [a-z0-9] )* | '\\' ( '\\\\' | ~[\\\r\n] )* '\\' ) -> type(IDENTIFIER);

OPERATORS
    : ( '=>' | '<=' | '>=' | '/=' | ':=' | '**' | '<>' | '??' | '?=' | '?/=' | '?<' | '?<=' | '?>' | '?>='
      | '<<' | '>>' | [-+*/&=<>|()[\],;:.'@^?]
      ) -> type(PUNCTUATION)
    ;

ERROR : . ;

fragment DEC : [0-9] ( '_'? [0-9] )* ;
fragment EXPONENT : 'e' [+-]? DEC ;
