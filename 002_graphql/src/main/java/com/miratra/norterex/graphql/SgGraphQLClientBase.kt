package com.miratra.norterex.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.apollographql.apollo.exception.DefaultApolloException
import com.apollographql.apollo.network.okHttpClient
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.function.Consumer
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.Credentials
import okhttp3.OkHttpClient

/**
 * Sends GraphQL operations to one endpoint with a bearer token, through an optional proxy and TLS settings.
 * GraphQL errors that come with data go to the warning consumer where one is given; else they are thrown.
 */
abstract class SgGraphQLClientBase(
	graphQLUrl: String,
	token: String,
	private val log: (String)->Unit,
	proxy: String?,
	proxyPort: Int?,
	proxyUser: String?,
	proxyPass: String?,
	jsonLoggingPath: String?,
	sslContext: SSLContext?,
	trustManager: X509TrustManager?,
	hostnameVerifier: HostnameVerifier?
)
{
	private val loggingInterceptor = SgLoggingInterceptor(jsonLoggingPath)
	private val apolloClient: ApolloClient

	init
	{
		val httpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor)
		// The proxy is used only when both host and port are given.
		if (proxy != null && proxyPort != null)
		{
			httpClient.proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(proxy, proxyPort)))
			if (proxyUser != null)
			{
				// Answers a proxy challenge with basic credentials; a null password is sent as
				// empty.
				httpClient.proxyAuthenticator { _, response ->
					response.request.newBuilder().header("Proxy-Authorization", Credentials.basic(proxyUser, proxyPass ?: "")).build()
				}
			}
		}
		// OkHttp needs the trust manager together with the socket factory, so both must be given.
		if (sslContext != null && trustManager != null)
		{
			httpClient.sslSocketFactory(sslContext.socketFactory, trustManager)
		}
		if (hostnameVerifier != null)
		{
			httpClient.hostnameVerifier(hostnameVerifier)
		}
		apolloClient = ApolloClient.Builder()
			.serverUrl(graphQLUrl)
			.addHttpHeader("Authorization", "bearer $token")
			.okHttpClient(httpClient.build())
			.build()
	}

	/**
	 * Runs a query; see execute for how errors and an empty result are handled.
	 */
	protected suspend fun <D : Query.Data, T> query(query: Query<D>, warningConsumer: Consumer<String>?, result: (D) -> T?): T =
		execute(query, apolloClient.query(query), warningConsumer, result)

	protected suspend fun <D : Mutation.Data, T> mutation(mutation: Mutation<D>, warningConsumer: Consumer<String>?, result: (D) -> T?): T =
		execute(mutation, apolloClient.mutation(mutation), warningConsumer, result)

	private suspend fun <D : Operation.Data, T> execute(operation: Operation<D>, call: ApolloCall<D>, warningConsumer: Consumer<String>?, result: (D) -> T?): T
	{
		// Set before sending so the interceptor can tag its logged JSON with the operation name.
		loggingInterceptor.requestOperation = operation.name()
		val response = call.execute()
		// Transport failures are thrown before any data or errors are looked at.
		response.exception?.let { throw it }

		val data = response.data
		val errors = response.errors.orEmpty()
		for (error in errors)
		{
			log("${operation.name()}: ${error.message}")
		}
		if (errors.isNotEmpty())
		{
			// Errors without data, or with no consumer, throw the first error; with both, every
			// message goes to the consumer as a warning.
			if (data == null || warningConsumer == null)
			{
				throw ApolloGraphQLException(errors.first())
			}
			errors.forEach { warningConsumer.accept(it.message) }
		}
		// A null result from the callback also throws, so callers never get null.
		return data?.let(result) ?: throw DefaultApolloException("${operation.name()} returned no result")
	}
}
