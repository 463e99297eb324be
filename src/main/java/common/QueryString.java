/*
 * Supplies SPARQL query text as constants: a shared prefix that declares the rdf and ub
 * namespaces, and an array of SELECT queries, each built by putting that prefix in front of one
 * basic graph pattern. Callers pick a query by array index. The tests in this package either pass
 * the entries straight to the planner or reuse the prefix to build their own short queries.
 */
package common;

/**
 * The 14 LUBM benchmark queries over the univ-bench ontology; q[0] is Query1 and q[13] is Query14.
 */
public class QueryString {
    /**
     * The trailing space keeps the last IRI apart from the "SELECT" that is appended to it. The
     * field is package-private, so only code in common, such as SSEDSTest's plan helper, can reuse
     * it. Every ub: name in the queries is expanded against the univ-bench IRI declared here.
     */
    static final String PREFIX = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> "
            + "PREFIX ub: <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#> ";

    /**
     * Patterns inside each WHERE block are separated by " . ", and fixed resources are written as
     * full IRIs in angle brackets rather than as prefixed names. The array is indexed from zero,
     * so q[7] holds Query8, which SSEDSTest plans in two steps, and q[12] holds Query13, whose
     * subject is a constant.
     */
    public static String[] q = {
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:GraduateStudent . "
                    + "?X ub:takesCourse <http://www.Department0.University0.edu/GraduateCourse0> }",
            PREFIX + "SELECT ?X ?Y ?Z WHERE { ?X rdf:type ub:GraduateStudent . ?Y rdf:type ub:University . "
                    + "?Z rdf:type ub:Department . ?X ub:memberOf ?Z . ?Z ub:subOrganizationOf ?Y . "
                    + "?X ub:undergraduateDegreeFrom ?Y }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:Publication . "
                    + "?X ub:publicationAuthor <http://www.Department0.University0.edu/AssistantProfessor0> }",
            PREFIX + "SELECT ?X ?Y1 ?Y2 ?Y3 WHERE { ?X rdf:type ub:Professor . "
                    + "?X ub:worksFor <http://www.Department0.University0.edu> . ?X ub:name ?Y1 . "
                    + "?X ub:emailAddress ?Y2 . ?X ub:telephone ?Y3 }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:Person . "
                    + "?X ub:memberOf <http://www.Department0.University0.edu> }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:Student }",
            PREFIX + "SELECT ?X ?Y WHERE { ?X rdf:type ub:Student . ?Y rdf:type ub:Course . ?X ub:takesCourse ?Y . "
                    + "<http://www.Department0.University0.edu/AssociateProfessor0> ub:teacherOf ?Y }",
            PREFIX + "SELECT ?X ?Y ?Z WHERE { ?X rdf:type ub:Student . ?Y rdf:type ub:Department . "
                    + "?X ub:memberOf ?Y . ?Y ub:subOrganizationOf <http://www.University0.edu> . "
                    + "?X ub:emailAddress ?Z }",
            PREFIX + "SELECT ?X ?Y ?Z WHERE { ?X rdf:type ub:Student . ?Y rdf:type ub:Faculty . "
                    + "?Z rdf:type ub:Course . ?X ub:advisor ?Y . ?Y ub:teacherOf ?Z . ?X ub:takesCourse ?Z }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:Student . "
                    + "?X ub:takesCourse <http://www.Department0.University0.edu/GraduateCourse0> }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:ResearchGroup . "
                    + "?X ub:subOrganizationOf <http://www.University0.edu> }",
            PREFIX + "SELECT ?X ?Y WHERE { ?X rdf:type ub:Chair . ?Y rdf:type ub:Department . ?X ub:worksFor ?Y . "
                    + "?Y ub:subOrganizationOf <http://www.University0.edu> }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:Person . <http://www.University0.edu> ub:hasAlumnus ?X }",
            PREFIX + "SELECT ?X WHERE { ?X rdf:type ub:UndergraduateStudent }" };
}
