package com.miratra.norterex.graphql.github

import com.apollographql.apollo.exception.ApolloGraphQLException
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SgGitHubClientTest {
  /**
   * Port 0 picks a free port. The server starts at once, and stop() in AfterEach ends it after
   * every test.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
  private val requests = mutableListOf<String>()

  @AfterEach
  fun stop() = server.stop(0)

  /**
   * Registers /graphql on each call, so a test may call this only once: HttpServer rejects a
   * second context with the same path.
   */
  private fun client(answer: String): SgGitHubClient {
    server.createContext("/graphql") { exchange ->
      requests.add(exchange.requestHeaders.getFirst("Authorization") + " " + exchange.requestBody.readBytes().decodeToString())
      val body = answer.toByteArray()
      exchange.responseHeaders.add("Content-Type", "application/json")
      exchange.sendResponseHeaders(200, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    return SgGitHubClient("http://127.0.0.1:${server.address.port}/graphql", "t0ken", {}, null, null, null, null, null, null, null, null)
  }

  @Test
  fun errorsBesideDataGoToTheWarningConsumer() = runBlocking {
    val client = client("""{"data":{"viewer":{"id":"U1","organizations":{"pageInfo":{"__typename":"PageInfo","hasNextPage":false,"endCursor":null},"nodes":[null]}}},"errors":[{"message":"SAML enforcement"}]}""")
    val warnings = mutableListOf<String>()

    val viewer = client.readOrganizationsRepositories(10, null, 20, warnings::add)

    assertEquals("U1", viewer.id)
    assertNull(viewer.organizations.nodes!!.single())
    assertEquals(listOf("SAML enforcement"), warnings)
    assertTrue(requests.single().startsWith("bearer t0ken "))
    // The null cursor argument is left out of the variables, so the two page sizes sit side by
    // side in the JSON.
    assertTrue(requests.single().contains("\"variables\":{\"organizationsPageSize\":10,\"organizationsRepositoriesPageSize\":20}"), requests.single())
  }

  @Test
  fun errorsWithoutDataAreThrown() {
    val client = client("""{"data":null,"errors":[{"message":"Bad credentials"}]}""")

    val e = assertThrows(ApolloGraphQLException::class.java) { runBlocking { client.isOrganization("acme") } }

    assertEquals("Bad credentials", e.error.message)
  }
}
