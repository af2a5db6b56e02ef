lexer grammar XmlLexer;

// Token numbers are fixed by XmlLanguage.getTokenStyle.
tokens {
    MARKUP_OPEN, COMMENT, TAG_OPEN, TEXT, SEA_WS, ENTITY, ERROR, TAG_NAME, TAG_WS, TAG_CLOSE,
    TAG_ERROR, ATTR_NAME, ATTR_EQUALS, ATTR_WS, ATTR_CLOSE, ATTR_QUOTE, ATTR_ERROR, ATTR_VALUE, MARKUP_WS, MARKUP_ERROR,
    MARKUP_CLOSE, MARKUP_TEXT
}

@members {
    // inside the [ internal subset ] of a <!DOCTYPE
    private boolean internalSubset;
}

// ---------------------------------------------------------------- content
XML_COMMENT : '<!--' .*? '-->' -> type(COMMENT);
CDATA_OPEN : '<![CDATA[' -> type(MARKUP_OPEN), pushMode(CDATA);
DOCTYPE_OPEN : '<!DOCTYPE' -> type(MARKUP_OPEN), pushMode(DOCTYPE);
XML_DECL_OPEN : '<?xml' -> type(MARKUP_OPEN), pushMode(ATTRS);
PI_OPEN : '<?' NAME -> type(MARKUP_OPEN), pushMode(PI);
OPEN : ( '<' | '</' ) -> type(TAG_OPEN), pushMode(TAG);
REFERENCE : ENTITY_REF -> type(ENTITY);
CHAR_DATA : ~[<&\r\n \t]+ -> type(TEXT);
WHITESPACE : [ \t\r\n]+ -> type(SEA_WS);
STRAY : [<&] -> type(ERROR);

// ---------------------------------------------------------------- <name
mode TAG;

T_NAME : NAME -> type(TAG_NAME), mode(ATTRS);
T_WS : [ \t\r\n]+ -> type(TAG_WS);
T_CLOSE : ( '>' | '/>' ) -> type(TAG_CLOSE), popMode;
T_ERROR : . -> type(TAG_ERROR);

// ---------------------------------------------------------------- attributes
mode ATTRS;

A_CLOSE : ( '>' | '/>' ) -> type(ATTR_CLOSE), popMode;
A_DECL_CLOSE : '?>' -> type(MARKUP_CLOSE), popMode;
A_NAME : NAME -> type(ATTR_NAME);
A_EQUALS : '=' -> type(ATTR_EQUALS);
A_WS : [ \t\r\n]+ -> type(ATTR_WS);
A_DQ : '"' -> type(ATTR_QUOTE), pushMode(DQ_VALUE);
A_SQ : '\'' -> type(ATTR_QUOTE), pushMode(SQ_VALUE);
A_ERROR : . -> type(ATTR_ERROR);

// ---------------------------------------------------------------- "value"
mode DQ_VALUE;

DQ_END : '"' -> type(ATTR_QUOTE), popMode;
DQ_TEXT : ~[<&"]+ -> type(ATTR_VALUE);
DQ_REFERENCE : ENTITY_REF -> type(ENTITY);
DQ_ERROR : [<&] -> type(ATTR_ERROR);

// ---------------------------------------------------------------- 'value'
mode SQ_VALUE;

SQ_END : '\'' -> type(ATTR_QUOTE), popMode;
SQ_TEXT : ~[<&']+ -> type(ATTR_VALUE);
SQ_REFERENCE : ENTITY_REF -> type(ENTITY);
SQ_ERROR : [<&] -> type(ATTR_ERROR);

// ---------------------------------------------------------------- <![CDATA[ ... ]]>
mode CDATA;

C_END : ']]>' -> type(MARKUP_CLOSE), popMode;
C_TEXT : ( ~[\]]+ | ']' ) -> type(MARKUP_TEXT);

// ---------------------------------------------------------------- <?target ... ?>
mode PI;

P_END : '?>' -> type(MARKUP_CLOSE), popMode;
P_WS : [ \t\r\n]+ -> type(MARKUP_WS);
P_TEXT : ( ~[? \t\r\n]+ | '?' ) -> type(MARKUP_TEXT);

// ---------------------------------------------------------------- <!DOCTYPE ... [ internal subset ] >
mode DOCTYPE;

D_END : '>' {if (!internalSubset) popMode();} -> type(MARKUP_CLOSE);
D_SUBSET_OPEN : '[' {internalSubset = true;} -> type(MARKUP_CLOSE);
D_SUBSET_CLOSE : ']' {internalSubset = false;} -> type(MARKUP_CLOSE);
D_DECL_OPEN : '<!' [A-Z]+ -> type(MARKUP_OPEN);
D_PI : '<?' .*? '?>' -> type(MARKUP_TEXT);
D_COMMENT : '<!--' .*? '-->' -> type(COMMENT);
D_WS : [ \t\r\n]+ -> type(MARKUP_WS);
D_STRING : ( '"' ~["]* '"' | '\'' ~[']* '\'' ) -> type(ATTR_VALUE);
D_REFERENCE : ( '%' NAME ';' | ENTITY_REF ) -> type(ENTITY);
D_TEXT : ~[<>"'[\] \t\r\n%&]+ -> type(MARKUP_TEXT);
D_ERROR : . -> type(MARKUP_ERROR);

// ---------------------------------------------------------------- fragments
fragment ENTITY_REF : '&' NAME ';' | '&#' [0-9]+ ';' | '&#x' [0-9a-fA-F]+ ';' ;
fragment NAME : NAME_START NAME_CHAR* ;
fragment NAME_START : [:a-zA-Z_\u00C0-\u00D6\u00D8-\u00F6\u00F8-\u02FF\u0370-\u037D\u037F-\u1FFF\u200C-\u200D\u2070-\u218F\u2C00-\u2FEF\u3001-\uD7FF\uF900-\uFDCF\uFDF0-\uFFFD] ;
fragment NAME_CHAR : NAME_START | [-.0-9\u00B7\u0300-\u036F\u203F-\u2040] ;
