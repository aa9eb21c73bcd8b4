/*
 * Builds the GraphQL document text that GraphClient sends and reads the JSON answer back into
 * typed objects. query() and mutation() open one StringBuilder that every nested builder shares,
 * so the fields come out in the order the definition callbacks call them. On the way back, each
 * Response constructor passes every key of its JSON object to value(), which builds the nested
 * response object or list for that key.
 */
package com.shopify.buy3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Query;
import com.shopify.graphql.support.SchemaViolationError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Shopify Mobile Buy SDK's generated Storefront API classes (buy3 13.0.0, API
 * 2022-04): only the query builders, inputs and response types this app calls. Query builders
 * write the GraphQL document through graphql-support's Query (Node types select id, interfaces
 * __typename); responses are read from the JSON answer, and a key that was not selected is a
 * SchemaViolationError, as in the SDK.
 */
public class Storefront {

    public static QueryRootQuery query(QueryRootQueryDefinition queryDef) {
        StringBuilder queryString = new StringBuilder("{");
        QueryRootQuery query = new QueryRootQuery(queryString);
        queryDef.define(query);
        queryString.append('}');
        return query;
    }

    public static MutationQuery mutation(MutationQueryDefinition queryDef) {
        StringBuilder queryString = new StringBuilder("mutation{");
        MutationQuery query = new MutationQuery(queryString);
        queryDef.define(query);
        queryString.append('}');
        return query;
    }

    // ---- query builders -------------------------------------------------------------------

    /** Common part of the builders: a field, its arguments and its sub-selection. */
    public abstract static class Selection<T extends Selection<T>> extends Query<T> {
        Selection(StringBuilder b) {
            super(b);
        }

        @SuppressWarnings("unchecked")
        T field(String name, Object... args) {
            startField(name);
            if (args.length > 0) {
                _queryBuilder.append('(');
                for (int i = 0; i < args.length; i += 2) {
                    if (i > 0) _queryBuilder.append(',');
                    _queryBuilder.append(args[i]).append(':');
                    literal(_queryBuilder, args[i + 1]);
                }
                _queryBuilder.append(')');
            }
            return (T) this;
        }

        T sub(Runnable define) {
            _queryBuilder.append('{');
            define.run();
            _queryBuilder.append('}');
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        @Override
        public String toString() {
            return _queryBuilder.toString();
        }
    }

    public interface QueryRootQueryDefinition { void define(QueryRootQuery q); }
    public interface MutationQueryDefinition { void define(MutationQuery q); }
    public interface CheckoutQueryDefinition { void define(CheckoutQuery q); }
    public interface MoneyV2QueryDefinition { void define(MoneyV2Query q); }
    public interface CheckoutUserErrorQueryDefinition { void define(CheckoutUserErrorQuery q); }
    public interface CustomerUserErrorQueryDefinition { void define(CustomerUserErrorQuery q); }
    public interface MailingAddressQueryDefinition { void define(MailingAddressQuery q); }
    public interface AppliedGiftCardQueryDefinition { void define(AppliedGiftCardQuery q); }
    public interface PaymentQueryDefinition { void define(PaymentQuery q); }
    public interface AvailableShippingRatesQueryDefinition { void define(AvailableShippingRatesQuery q); }
    public interface ShippingRateQueryDefinition { void define(ShippingRateQuery q); }
    public interface CustomerQueryDefinition { void define(CustomerQuery q); }
    public interface MailingAddressConnectionQueryDefinition { void define(MailingAddressConnectionQuery q); }
    public interface MailingAddressEdgeQueryDefinition { void define(MailingAddressEdgeQuery q); }
    public interface NodeQueryDefinition { void define(NodeQuery q); }
    public interface CustomerAccessTokenQueryDefinition { void define(CustomerAccessTokenQuery q); }
    public interface CheckoutCreatePayloadQueryDefinition { void define(CheckoutCreatePayloadQuery q); }
    public interface CheckoutEmailUpdateV2PayloadQueryDefinition { void define(CheckoutEmailUpdateV2PayloadQuery q); }
    public interface CheckoutShippingAddressUpdateV2PayloadQueryDefinition { void define(CheckoutShippingAddressUpdateV2PayloadQuery q); }
    public interface CheckoutAttributesUpdateV2PayloadQueryDefinition { void define(CheckoutAttributesUpdateV2PayloadQuery q); }
    public interface CheckoutLineItemsReplacePayloadQueryDefinition { void define(CheckoutLineItemsReplacePayloadQuery q); }
    public interface CheckoutDiscountCodeApplyV2PayloadQueryDefinition { void define(CheckoutDiscountCodeApplyV2PayloadQuery q); }
    public interface CheckoutDiscountCodeRemovePayloadQueryDefinition { void define(CheckoutDiscountCodeRemovePayloadQuery q); }
    public interface CheckoutGiftCardsAppendPayloadQueryDefinition { void define(CheckoutGiftCardsAppendPayloadQuery q); }
    public interface CheckoutShippingLineUpdatePayloadQueryDefinition { void define(CheckoutShippingLineUpdatePayloadQuery q); }
    public interface CheckoutCompleteWithTokenizedPaymentV2PayloadQueryDefinition { void define(CheckoutCompleteWithTokenizedPaymentV2PayloadQuery q); }
    public interface CustomerAddressCreatePayloadQueryDefinition { void define(CustomerAddressCreatePayloadQuery q); }
    public interface CustomerAddressUpdatePayloadQueryDefinition { void define(CustomerAddressUpdatePayloadQuery q); }
    public interface CustomerAddressDeletePayloadQueryDefinition { void define(CustomerAddressDeletePayloadQuery q); }
    public interface CustomerAccessTokenCreatePayloadQueryDefinition { void define(CustomerAccessTokenCreatePayloadQuery q); }

    public static class QueryRootQuery extends Selection<QueryRootQuery> {
        QueryRootQuery(StringBuilder b) { super(b); }
        public QueryRootQuery customer(String customerAccessToken, CustomerQueryDefinition def) {
            return field("customer", "customerAccessToken", customerAccessToken).sub(() -> def.define(new CustomerQuery(_queryBuilder)));
        }
        public QueryRootQuery node(ID id, NodeQueryDefinition def) {
            return field("node", "id", id).sub(() -> def.define(new NodeQuery(_queryBuilder)));
        }
    }

    public static class MutationQuery extends Selection<MutationQuery> {
        MutationQuery(StringBuilder b) { super(b); }
        public MutationQuery checkoutCreate(CheckoutCreateInput input, CheckoutCreatePayloadQueryDefinition def) {
            return field("checkoutCreate", "input", input).sub(() -> def.define(new CheckoutCreatePayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutEmailUpdateV2(ID checkoutId, String email, CheckoutEmailUpdateV2PayloadQueryDefinition def) {
            return field("checkoutEmailUpdateV2", "checkoutId", checkoutId, "email", email).sub(() -> def.define(new CheckoutEmailUpdateV2PayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutShippingAddressUpdateV2(MailingAddressInput shippingAddress, ID checkoutId, CheckoutShippingAddressUpdateV2PayloadQueryDefinition def) {
            return field("checkoutShippingAddressUpdateV2", "shippingAddress", shippingAddress, "checkoutId", checkoutId).sub(() -> def.define(new CheckoutShippingAddressUpdateV2PayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutAttributesUpdateV2(ID checkoutId, CheckoutAttributesUpdateV2Input input, CheckoutAttributesUpdateV2PayloadQueryDefinition def) {
            return field("checkoutAttributesUpdateV2", "checkoutId", checkoutId, "input", input).sub(() -> def.define(new CheckoutAttributesUpdateV2PayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutLineItemsReplace(List<CheckoutLineItemInput> lineItems, ID checkoutId, CheckoutLineItemsReplacePayloadQueryDefinition def) {
            return field("checkoutLineItemsReplace", "lineItems", lineItems, "checkoutId", checkoutId).sub(() -> def.define(new CheckoutLineItemsReplacePayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutDiscountCodeApplyV2(String discountCode, ID checkoutId, CheckoutDiscountCodeApplyV2PayloadQueryDefinition def) {
            return field("checkoutDiscountCodeApplyV2", "discountCode", discountCode, "checkoutId", checkoutId).sub(() -> def.define(new CheckoutDiscountCodeApplyV2PayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutDiscountCodeRemove(ID checkoutId, CheckoutDiscountCodeRemovePayloadQueryDefinition def) {
            return field("checkoutDiscountCodeRemove", "checkoutId", checkoutId).sub(() -> def.define(new CheckoutDiscountCodeRemovePayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutGiftCardsAppend(List<String> giftCardCodes, ID checkoutId, CheckoutGiftCardsAppendPayloadQueryDefinition def) {
            return field("checkoutGiftCardsAppend", "giftCardCodes", giftCardCodes, "checkoutId", checkoutId).sub(() -> def.define(new CheckoutGiftCardsAppendPayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, CheckoutShippingLineUpdatePayloadQueryDefinition def) {
            return field("checkoutShippingLineUpdate", "checkoutId", checkoutId, "shippingRateHandle", shippingRateHandle).sub(() -> def.define(new CheckoutShippingLineUpdatePayloadQuery(_queryBuilder)));
        }
        public MutationQuery checkoutCompleteWithTokenizedPaymentV2(ID checkoutId, TokenizedPaymentInputV2 payment, CheckoutCompleteWithTokenizedPaymentV2PayloadQueryDefinition def) {
            return field("checkoutCompleteWithTokenizedPaymentV2", "checkoutId", checkoutId, "payment", payment).sub(() -> def.define(new CheckoutCompleteWithTokenizedPaymentV2PayloadQuery(_queryBuilder)));
        }
        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, CustomerAccessTokenCreatePayloadQueryDefinition def) {
            return field("customerAccessTokenCreate", "input", input).sub(() -> def.define(new CustomerAccessTokenCreatePayloadQuery(_queryBuilder)));
        }
        public MutationQuery customerAddressCreate(String customerAccessToken, MailingAddressInput address, CustomerAddressCreatePayloadQueryDefinition def) {
            return field("customerAddressCreate", "customerAccessToken", customerAccessToken, "address", address).sub(() -> def.define(new CustomerAddressCreatePayloadQuery(_queryBuilder)));
        }
        public MutationQuery customerAddressUpdate(String customerAccessToken, ID id, MailingAddressInput address, CustomerAddressUpdatePayloadQueryDefinition def) {
            return field("customerAddressUpdate", "customerAccessToken", customerAccessToken, "id", id, "address", address).sub(() -> def.define(new CustomerAddressUpdatePayloadQuery(_queryBuilder)));
        }
        public MutationQuery customerAddressDelete(ID id, String customerAccessToken, CustomerAddressDeletePayloadQueryDefinition def) {
            return field("customerAddressDelete", "id", id, "customerAccessToken", customerAccessToken).sub(() -> def.define(new CustomerAddressDeletePayloadQuery(_queryBuilder)));
        }
    }

    /** The payloads of the checkout mutations: the checkout and its user errors. */
    public abstract static class CheckoutPayloadQuery<T extends CheckoutPayloadQuery<T>> extends Selection<T> {
        CheckoutPayloadQuery(StringBuilder b) { super(b); }
        public T checkout(CheckoutQueryDefinition def) {
            return field("checkout").sub(() -> def.define(new CheckoutQuery(_queryBuilder)));
        }
        public T checkoutUserErrors(CheckoutUserErrorQueryDefinition def) {
            return field("checkoutUserErrors").sub(() -> def.define(new CheckoutUserErrorQuery(_queryBuilder)));
        }
    }

    public static class CheckoutCreatePayloadQuery extends CheckoutPayloadQuery<CheckoutCreatePayloadQuery> { CheckoutCreatePayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutEmailUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutEmailUpdateV2PayloadQuery> { CheckoutEmailUpdateV2PayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutShippingAddressUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutShippingAddressUpdateV2PayloadQuery> { CheckoutShippingAddressUpdateV2PayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutAttributesUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutAttributesUpdateV2PayloadQuery> { CheckoutAttributesUpdateV2PayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutDiscountCodeApplyV2PayloadQuery extends CheckoutPayloadQuery<CheckoutDiscountCodeApplyV2PayloadQuery> { CheckoutDiscountCodeApplyV2PayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutDiscountCodeRemovePayloadQuery extends CheckoutPayloadQuery<CheckoutDiscountCodeRemovePayloadQuery> { CheckoutDiscountCodeRemovePayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutGiftCardsAppendPayloadQuery extends CheckoutPayloadQuery<CheckoutGiftCardsAppendPayloadQuery> { CheckoutGiftCardsAppendPayloadQuery(StringBuilder b) { super(b); } }
    public static class CheckoutShippingLineUpdatePayloadQuery extends CheckoutPayloadQuery<CheckoutShippingLineUpdatePayloadQuery> { CheckoutShippingLineUpdatePayloadQuery(StringBuilder b) { super(b); } }

    public static class CheckoutLineItemsReplacePayloadQuery extends Selection<CheckoutLineItemsReplacePayloadQuery> {
        CheckoutLineItemsReplacePayloadQuery(StringBuilder b) { super(b); }
        public CheckoutLineItemsReplacePayloadQuery checkout(CheckoutQueryDefinition def) {
            return field("checkout").sub(() -> def.define(new CheckoutQuery(_queryBuilder)));
        }
        public CheckoutLineItemsReplacePayloadQuery userErrors(CheckoutUserErrorQueryDefinition def) {
            return field("userErrors").sub(() -> def.define(new CheckoutUserErrorQuery(_queryBuilder)));
        }
    }

    public static class CheckoutCompleteWithTokenizedPaymentV2PayloadQuery extends CheckoutPayloadQuery<CheckoutCompleteWithTokenizedPaymentV2PayloadQuery> {
        CheckoutCompleteWithTokenizedPaymentV2PayloadQuery(StringBuilder b) { super(b); }
        public CheckoutCompleteWithTokenizedPaymentV2PayloadQuery payment(PaymentQueryDefinition def) {
            return field("payment").sub(() -> def.define(new PaymentQuery(_queryBuilder)));
        }
    }

    /** The payloads of the customer address mutations. */
    public abstract static class CustomerPayloadQuery<T extends CustomerPayloadQuery<T>> extends Selection<T> {
        /**
         * Every subclass inherits customerAddress, and CustomerPayload reads it back for all of
         * them, including the delete and access-token payloads, which have no such field in the
         * SDK.
         */
        CustomerPayloadQuery(StringBuilder b) { super(b); }
        public T customerAddress(MailingAddressQueryDefinition def) {
            return field("customerAddress").sub(() -> def.define(new MailingAddressQuery(_queryBuilder)));
        }
        public T customerUserErrors(CustomerUserErrorQueryDefinition def) {
            return field("customerUserErrors").sub(() -> def.define(new CustomerUserErrorQuery(_queryBuilder)));
        }
    }

    public static class CustomerAddressCreatePayloadQuery extends CustomerPayloadQuery<CustomerAddressCreatePayloadQuery> { CustomerAddressCreatePayloadQuery(StringBuilder b) { super(b); } }
    public static class CustomerAddressUpdatePayloadQuery extends CustomerPayloadQuery<CustomerAddressUpdatePayloadQuery> { CustomerAddressUpdatePayloadQuery(StringBuilder b) { super(b); } }

    public static class CustomerAddressDeletePayloadQuery extends CustomerPayloadQuery<CustomerAddressDeletePayloadQuery> {
        CustomerAddressDeletePayloadQuery(StringBuilder b) { super(b); }
        public CustomerAddressDeletePayloadQuery deletedCustomerAddressId() { return field("deletedCustomerAddressId"); }
    }

    public static class CustomerAccessTokenCreatePayloadQuery extends CustomerPayloadQuery<CustomerAccessTokenCreatePayloadQuery> {
        CustomerAccessTokenCreatePayloadQuery(StringBuilder b) { super(b); }
        public CustomerAccessTokenCreatePayloadQuery customerAccessToken(CustomerAccessTokenQueryDefinition def) {
            return field("customerAccessToken").sub(() -> def.define(new CustomerAccessTokenQuery(_queryBuilder)));
        }
    }

    public static class CustomerAccessTokenQuery extends Selection<CustomerAccessTokenQuery> {
        CustomerAccessTokenQuery(StringBuilder b) { super(b); }
        public CustomerAccessTokenQuery accessToken() { return field("accessToken"); }
    }

    public static class CheckoutQuery extends Selection<CheckoutQuery> {
        CheckoutQuery(StringBuilder b) { super(b); startField("id"); }
        public CheckoutQuery webUrl() { return field("webUrl"); }
        public CheckoutQuery note() { return field("note"); }
        public CheckoutQuery ready() { return field("ready"); }
        public CheckoutQuery requiresShipping() { return field("requiresShipping"); }
        public CheckoutQuery taxesIncluded() { return field("taxesIncluded"); }
        public CheckoutQuery taxExempt() { return field("taxExempt"); }
        public CheckoutQuery completedAt() { return field("completedAt"); }
        public CheckoutQuery totalPriceV2(MoneyV2QueryDefinition def) { return money("totalPriceV2", def); }
        public CheckoutQuery subtotalPriceV2(MoneyV2QueryDefinition def) { return money("subtotalPriceV2", def); }
        public CheckoutQuery totalTaxV2(MoneyV2QueryDefinition def) { return money("totalTaxV2", def); }
        public CheckoutQuery paymentDueV2(MoneyV2QueryDefinition def) { return money("paymentDueV2", def); }
        public CheckoutQuery shippingAddress(MailingAddressQueryDefinition def) {
            return field("shippingAddress").sub(() -> def.define(new MailingAddressQuery(_queryBuilder)));
        }
        public CheckoutQuery appliedGiftCards(AppliedGiftCardQueryDefinition def) {
            return field("appliedGiftCards").sub(() -> def.define(new AppliedGiftCardQuery(_queryBuilder)));
        }
        public CheckoutQuery availableShippingRates(AvailableShippingRatesQueryDefinition def) {
            return field("availableShippingRates").sub(() -> def.define(new AvailableShippingRatesQuery(_queryBuilder)));
        }
        private CheckoutQuery money(String name, MoneyV2QueryDefinition def) {
            return field(name).sub(() -> def.define(new MoneyV2Query(_queryBuilder)));
        }
    }

    public static class MoneyV2Query extends Selection<MoneyV2Query> {
        MoneyV2Query(StringBuilder b) { super(b); }
        public MoneyV2Query amount() { return field("amount"); }
        public MoneyV2Query currencyCode() { return field("currencyCode"); }
    }

    public static class CheckoutUserErrorQuery extends Selection<CheckoutUserErrorQuery> {
        CheckoutUserErrorQuery(StringBuilder b) { super(b); }
        public CheckoutUserErrorQuery field() { return field("field"); }
        public CheckoutUserErrorQuery message() { return field("message"); }
    }

    public static class CustomerUserErrorQuery extends Selection<CustomerUserErrorQuery> {
        CustomerUserErrorQuery(StringBuilder b) { super(b); }
        public CustomerUserErrorQuery field() { return field("field"); }
        public CustomerUserErrorQuery message() { return field("message"); }
    }

    public static class MailingAddressQuery extends Selection<MailingAddressQuery> {
        MailingAddressQuery(StringBuilder b) { super(b); startField("id"); }
        public MailingAddressQuery name() { return field("name"); }
        public MailingAddressQuery firstName() { return field("firstName"); }
        public MailingAddressQuery lastName() { return field("lastName"); }
        public MailingAddressQuery company() { return field("company"); }
        public MailingAddressQuery address1() { return field("address1"); }
        public MailingAddressQuery address2() { return field("address2"); }
        public MailingAddressQuery city() { return field("city"); }
        public MailingAddressQuery province() { return field("province"); }
        public MailingAddressQuery country() { return field("country"); }
        public MailingAddressQuery countryCodeV2() { return field("countryCodeV2"); }
        public MailingAddressQuery zip() { return field("zip"); }
        public MailingAddressQuery phone() { return field("phone"); }
    }

    public static class AppliedGiftCardQuery extends Selection<AppliedGiftCardQuery> {
        AppliedGiftCardQuery(StringBuilder b) { super(b); startField("id"); }
        public AppliedGiftCardQuery amountUsedV2(MoneyV2QueryDefinition def) {
            return field("amountUsedV2").sub(() -> def.define(new MoneyV2Query(_queryBuilder)));
        }
        public AppliedGiftCardQuery balanceV2(MoneyV2QueryDefinition def) {
            return field("balanceV2").sub(() -> def.define(new MoneyV2Query(_queryBuilder)));
        }
    }

    public static class PaymentQuery extends Selection<PaymentQuery> {
        PaymentQuery(StringBuilder b) { super(b); startField("id"); }
        public PaymentQuery ready() { return field("ready"); }
        public PaymentQuery errorMessage() { return field("errorMessage"); }
    }

    public static class AvailableShippingRatesQuery extends Selection<AvailableShippingRatesQuery> {
        AvailableShippingRatesQuery(StringBuilder b) { super(b); }
        public AvailableShippingRatesQuery ready() { return field("ready"); }
        public AvailableShippingRatesQuery shippingRates(ShippingRateQueryDefinition def) {
            return field("shippingRates").sub(() -> def.define(new ShippingRateQuery(_queryBuilder)));
        }
    }

    public static class ShippingRateQuery extends Selection<ShippingRateQuery> {
        ShippingRateQuery(StringBuilder b) { super(b); }
        public ShippingRateQuery handle() { return field("handle"); }
        public ShippingRateQuery title() { return field("title"); }
        public ShippingRateQuery priceV2(MoneyV2QueryDefinition def) {
            return field("priceV2").sub(() -> def.define(new MoneyV2Query(_queryBuilder)));
        }
    }

    public static class CustomerQuery extends Selection<CustomerQuery> {
        CustomerQuery(StringBuilder b) { super(b); startField("id"); }
        public CustomerQuery email() { return field("email"); }
        public CustomerQuery firstName() { return field("firstName"); }
        public CustomerQuery lastName() { return field("lastName"); }
        public CustomerQuery defaultAddress(MailingAddressQueryDefinition def) {
            return field("defaultAddress").sub(() -> def.define(new MailingAddressQuery(_queryBuilder)));
        }
        public CustomerQuery addresses(int first, MailingAddressConnectionQueryDefinition def) {
            return field("addresses", "first", first).sub(() -> def.define(new MailingAddressConnectionQuery(_queryBuilder)));
        }
    }

    public static class MailingAddressConnectionQuery extends Selection<MailingAddressConnectionQuery> {
        MailingAddressConnectionQuery(StringBuilder b) { super(b); }
        public MailingAddressConnectionQuery edges(MailingAddressEdgeQueryDefinition def) {
            return field("edges").sub(() -> def.define(new MailingAddressEdgeQuery(_queryBuilder)));
        }
    }

    public static class MailingAddressEdgeQuery extends Selection<MailingAddressEdgeQuery> {
        MailingAddressEdgeQuery(StringBuilder b) { super(b); }
        public MailingAddressEdgeQuery node(MailingAddressQueryDefinition def) {
            return field("node").sub(() -> def.define(new MailingAddressQuery(_queryBuilder)));
        }
    }

    public static class NodeQuery extends Selection<NodeQuery> {
        NodeQuery(StringBuilder b) { super(b); startField("id"); startField("__typename"); }
        public NodeQuery onCheckout(CheckoutQueryDefinition def) {
            startInlineFragment("Checkout");
            def.define(new CheckoutQuery(_queryBuilder));
            _queryBuilder.append('}');
            return this;
        }
    }

    // ---- inputs ---------------------------------------------------------------------------

    /** An input object: the fields set on it, written as a GraphQL object literal. */
    public abstract static class InputObject<T extends InputObject<T>> {
        final Map<String, Object> fields = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        T set(String name, Object value) {
            fields.put(name, value);
            return (T) this;
        }
    }

    public static class MailingAddressInput extends InputObject<MailingAddressInput> {
        public MailingAddressInput setAddress1(String v) { return set("address1", v); }
        public MailingAddressInput setAddress2(String v) { return set("address2", v); }
        public MailingAddressInput setCity(String v) { return set("city", v); }
        public MailingAddressInput setCompany(String v) { return set("company", v); }
        public MailingAddressInput setCountry(String v) { return set("country", v); }
        public MailingAddressInput setFirstName(String v) { return set("firstName", v); }
        public MailingAddressInput setLastName(String v) { return set("lastName", v); }
        public MailingAddressInput setPhone(String v) { return set("phone", v); }
        public MailingAddressInput setProvince(String v) { return set("province", v); }
        public MailingAddressInput setZip(String v) { return set("zip", v); }
    }

    public static class AttributeInput extends InputObject<AttributeInput> {
        public AttributeInput(String key, String value) { set("key", key).set("value", value); }
    }

    public static class CheckoutLineItemInput extends InputObject<CheckoutLineItemInput> {
        public CheckoutLineItemInput(int quantity, ID variantId) { set("quantity", quantity).set("variantId", variantId); }
        public CheckoutLineItemInput setCustomAttributes(List<AttributeInput> v) { return set("customAttributes", v); }
    }

    public static class CheckoutCreateInput extends InputObject<CheckoutCreateInput> {
        public CheckoutCreateInput setEmail(String v) { return set("email", v); }
        public CheckoutCreateInput setShippingAddress(MailingAddressInput v) { return set("shippingAddress", v); }
        public CheckoutCreateInput setAllowPartialAddresses(Boolean v) { return set("allowPartialAddresses", v); }
        public CheckoutCreateInput setNote(String v) { return set("note", v); }
        public CheckoutCreateInput setLineItems(List<CheckoutLineItemInput> v) { return set("lineItems", v); }
        public CheckoutCreateInput setCustomAttributes(List<AttributeInput> v) { return set("customAttributes", v); }
    }

    public static class CheckoutAttributesUpdateV2Input extends InputObject<CheckoutAttributesUpdateV2Input> {
        public CheckoutAttributesUpdateV2Input setAllowPartialAddresses(Boolean v) { return set("allowPartialAddresses", v); }
        public CheckoutAttributesUpdateV2Input setNote(String v) { return set("note", v); }
        public CheckoutAttributesUpdateV2Input setCustomAttributes(List<AttributeInput> v) { return set("customAttributes", v); }
    }

    public static class MoneyInput extends InputObject<MoneyInput> {
        public MoneyInput(String amount, CurrencyCode currencyCode) { set("amount", amount).set("currencyCode", currencyCode); }
    }

    public static class TokenizedPaymentInputV2 extends InputObject<TokenizedPaymentInputV2> {
        public TokenizedPaymentInputV2(MoneyInput paymentAmount, String idempotencyKey, MailingAddressInput billingAddress, String paymentData, String type) {
            set("paymentAmount", paymentAmount).set("idempotencyKey", idempotencyKey).set("billingAddress", billingAddress)
                    .set("paymentData", paymentData).set("type", type);
        }
    }

    public static class CustomerAccessTokenCreateInput extends InputObject<CustomerAccessTokenCreateInput> {
        public CustomerAccessTokenCreateInput(String email, String password) { set("email", email).set("password", password); }
    }

    /** Writes a value as a GraphQL literal: strings quoted, enums bare, lists and input objects nested. */
    static void literal(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof String || v instanceof ID) {
            Query.appendQuotedString(b, v.toString());
        } else if (v instanceof List) {
            b.append('[');
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) b.append(',');
                literal(b, list.get(i));
            }
            b.append(']');
        } else if (v instanceof InputObject) {
            b.append('{');
            String sep = "";
            for (Map.Entry<String, Object> f : ((InputObject<?>) v).fields.entrySet()) {
                b.append(sep).append(f.getKey()).append(':');
                literal(b, f.getValue());
                sep = ",";
            }
            b.append('}');
        } else {
            b.append(v);
        }
    }

    // ---- enums ----------------------------------------------------------------------------

    public enum CurrencyCode {
        /**
         * Only these four codes are known here, so any other currency in an answer becomes
         * UNKNOWN_VALUE, unlike the SDK, which lists every currency.
         */
        EUR, GBP, INR, USD, UNKNOWN_VALUE;

        public static CurrencyCode fromGraphQl(String value) {
            for (CurrencyCode c : values()) if (c.name().equals(value)) return c;
            return UNKNOWN_VALUE;
        }
    }

    public enum CountryCode {
        /**
         * Only these five countries are known here, so any other country code in an answer becomes
         * UNKNOWN_VALUE, unlike the SDK, which lists every country.
         */
        DE, FR, GB, IN, US, UNKNOWN_VALUE;

        public static CountryCode fromGraphQl(String value) {
            for (CountryCode c : values()) if (c.name().equals(value)) return c;
            return UNKNOWN_VALUE;
        }
    }

    // ---- responses ------------------------------------------------------------------------

    public interface Node {
        ID getId();
    }

    /** A response object: each key of the answer read by value(); an unselected key throws. */
    public abstract static class Response<T extends Response<T>> extends AbstractResponse<T> {
        void read(JsonObject fields) throws SchemaViolationError {
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                String key = f.getKey();
                JsonElement v = f.getValue();
                Object value = v.isJsonNull() ? null : key.equals("__typename") ? jsonAsString(v, key) : value(key, v);
                responseData.put(key, value);
            }
        }

        abstract Object value(String key, JsonElement v) throws SchemaViolationError;

        Object fail(String key, JsonElement v) throws SchemaViolationError {
            throw new SchemaViolationError(this, key, v);
        }

        interface Reader<R> { R read(JsonObject o) throws SchemaViolationError; }

        <R> List<R> list(JsonElement v, String key, Reader<R> reader) throws SchemaViolationError {
            List<R> out = new ArrayList<>();
            for (JsonElement e : jsonAsArray(v, key)) out.add(reader.read(jsonAsObject(e, key)));
            return out;
        }

        List<String> strings(JsonElement v, String key) throws SchemaViolationError {
            List<String> out = new ArrayList<>();
            for (JsonElement e : jsonAsArray(v, key)) out.add(jsonAsString(e, key));
            return out;
        }

        @Override
        public boolean unwrapsToObject(String key) {
            // Always false here; the SDK's generated types answer true for keys whose value is an
            // object.
            return false;
        }
    }

    public static class QueryRoot extends Response<QueryRoot> {
        public QueryRoot(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "customer": return new Customer(jsonAsObject(v, key));
                case "node": return unknownNode(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public Customer getCustomer() { return (Customer) get("customer"); }
        public Node getNode() { return (Node) get("node"); }

        private Node unknownNode(JsonObject o) throws SchemaViolationError {
            // Only Checkout nodes are read; any other __typename is a SchemaViolationError here,
            // where the SDK gives an UnknownNode.
            if (!"Checkout".equals(o.get("__typename").getAsString())) fail("node", o);
            return new Checkout(o);
        }
    }

    public static class Mutation extends Response<Mutation> {
        public Mutation(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            JsonObject o = jsonAsObject(v, key);
            switch (key) {
                case "checkoutCreate":
                case "checkoutEmailUpdateV2":
                case "checkoutShippingAddressUpdateV2":
                case "checkoutAttributesUpdateV2":
                case "checkoutLineItemsReplace":
                case "checkoutDiscountCodeApplyV2":
                case "checkoutDiscountCodeRemove":
                case "checkoutGiftCardsAppend":
                case "checkoutShippingLineUpdate":
                case "checkoutCompleteWithTokenizedPaymentV2":
                    return new CheckoutPayload(o);
                case "customerAddressCreate": return new CustomerAddressCreatePayload(o);
                case "customerAddressUpdate": return new CustomerAddressUpdatePayload(o);
                case "customerAddressDelete": return new CustomerAddressDeletePayload(o);
                case "customerAccessTokenCreate": return new CustomerAccessTokenCreatePayload(o);
                default: return fail(key, v);
            }
        }
        public CheckoutPayload getCheckoutCreate() { return (CheckoutPayload) get("checkoutCreate"); }
        public CheckoutPayload getCheckoutLineItemsReplace() { return (CheckoutPayload) get("checkoutLineItemsReplace"); }
        public CheckoutPayload getCheckoutDiscountCodeApplyV2() { return (CheckoutPayload) get("checkoutDiscountCodeApplyV2"); }
        public CheckoutPayload getCheckoutDiscountCodeRemove() { return (CheckoutPayload) get("checkoutDiscountCodeRemove"); }
        public CheckoutPayload getCheckoutGiftCardsAppend() { return (CheckoutPayload) get("checkoutGiftCardsAppend"); }
        public CheckoutPayload getCheckoutShippingLineUpdate() { return (CheckoutPayload) get("checkoutShippingLineUpdate"); }
        public CheckoutPayload getCheckoutCompleteWithTokenizedPaymentV2() { return (CheckoutPayload) get("checkoutCompleteWithTokenizedPaymentV2"); }
        public CustomerAddressCreatePayload getCustomerAddressCreate() { return (CustomerAddressCreatePayload) get("customerAddressCreate"); }
        public CustomerAddressUpdatePayload getCustomerAddressUpdate() { return (CustomerAddressUpdatePayload) get("customerAddressUpdate"); }
        public CustomerAddressDeletePayload getCustomerAddressDelete() { return (CustomerAddressDeletePayload) get("customerAddressDelete"); }
        public CustomerAccessTokenCreatePayload getCustomerAccessTokenCreate() { return (CustomerAccessTokenCreatePayload) get("customerAccessTokenCreate"); }
    }

    /** The checkout mutation payloads (one class here; the SDK has one per mutation with these members). */
    public static class CheckoutPayload extends Response<CheckoutPayload> {
        public CheckoutPayload(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "checkout": return new Checkout(jsonAsObject(v, key));
                case "checkoutUserErrors":
                case "userErrors": return list(v, key, CheckoutUserError::new);
                case "payment": return new Payment(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public Checkout getCheckout() { return (Checkout) get("checkout"); }
        @SuppressWarnings("unchecked") public List<CheckoutUserError> getCheckoutUserErrors() { return (List<CheckoutUserError>) get("checkoutUserErrors"); }
        @SuppressWarnings("unchecked") public List<CheckoutUserError> getUserErrors() { return (List<CheckoutUserError>) get("userErrors"); }
        public Payment getPayment() { return (Payment) get("payment"); }
    }

    /** The customer mutation payloads; the SDK's per-mutation names are the subclasses below. */
    public static class CustomerPayload extends Response<CustomerPayload> {
        public CustomerPayload(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "customerAddress": return new MailingAddress(jsonAsObject(v, key));
                case "customerUserErrors": return list(v, key, CustomerUserError::new);
                case "deletedCustomerAddressId": return jsonAsString(v, key);
                case "customerAccessToken": return new CustomerAccessToken(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public MailingAddress getCustomerAddress() { return (MailingAddress) get("customerAddress"); }
        @SuppressWarnings("unchecked") public List<CustomerUserError> getCustomerUserErrors() { return (List<CustomerUserError>) get("customerUserErrors"); }
        public String getDeletedCustomerAddressId() { return (String) get("deletedCustomerAddressId"); }
        public CustomerAccessToken getCustomerAccessToken() { return (CustomerAccessToken) get("customerAccessToken"); }
    }

    public static class CustomerAddressCreatePayload extends CustomerPayload { CustomerAddressCreatePayload(JsonObject f) throws SchemaViolationError { super(f); } }
    public static class CustomerAddressUpdatePayload extends CustomerPayload { CustomerAddressUpdatePayload(JsonObject f) throws SchemaViolationError { super(f); } }
    public static class CustomerAddressDeletePayload extends CustomerPayload { CustomerAddressDeletePayload(JsonObject f) throws SchemaViolationError { super(f); } }
    public static class CustomerAccessTokenCreatePayload extends CustomerPayload { CustomerAccessTokenCreatePayload(JsonObject f) throws SchemaViolationError { super(f); } }

    public static class CustomerAccessToken extends Response<CustomerAccessToken> {
        public CustomerAccessToken(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            return key.equals("accessToken") ? jsonAsString(v, key) : fail(key, v);
        }
        public String getAccessToken() { return (String) get("accessToken"); }
    }

    public static class Checkout extends Response<Checkout> implements Node {
        public Checkout(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "id": return new ID(jsonAsString(v, key));
                case "webUrl": case "note": case "completedAt": return jsonAsString(v, key);
                case "ready": case "requiresShipping": case "taxesIncluded": case "taxExempt": return jsonAsBoolean(v, key);
                case "totalPriceV2": case "subtotalPriceV2": case "totalTaxV2": case "paymentDueV2": return new MoneyV2(jsonAsObject(v, key));
                case "shippingAddress": return new MailingAddress(jsonAsObject(v, key));
                case "appliedGiftCards": return list(v, key, AppliedGiftCard::new);
                case "availableShippingRates": return new AvailableShippingRates(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public ID getId() { return (ID) get("id"); }
        public String getWebUrl() { return (String) get("webUrl"); }
        public String getNote() { return (String) get("note"); }
        public String getCompletedAt() { return (String) get("completedAt"); }
        public Boolean getReady() { return (Boolean) get("ready"); }
        public Boolean getTaxesIncluded() { return (Boolean) get("taxesIncluded"); }
        public MoneyV2 getTotalPriceV2() { return (MoneyV2) get("totalPriceV2"); }
        public MoneyV2 getTotalTaxV2() { return (MoneyV2) get("totalTaxV2"); }
        public MailingAddress getShippingAddress() { return (MailingAddress) get("shippingAddress"); }
        @SuppressWarnings("unchecked") public List<AppliedGiftCard> getAppliedGiftCards() { return (List<AppliedGiftCard>) get("appliedGiftCards"); }
        public AvailableShippingRates getAvailableShippingRates() { return (AvailableShippingRates) get("availableShippingRates"); }
    }

    public static class MoneyV2 extends Response<MoneyV2> {
        public MoneyV2(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "amount": return jsonAsString(v, key);
                case "currencyCode": return CurrencyCode.fromGraphQl(jsonAsString(v, key));
                default: return fail(key, v);
            }
        }
        public String getAmount() { return (String) get("amount"); }
    }

    public static class CheckoutUserError extends Response<CheckoutUserError> {
        public CheckoutUserError(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "field": return strings(v, key);
                case "message": return jsonAsString(v, key);
                default: return fail(key, v);
            }
        }
        @SuppressWarnings("unchecked") public List<String> getField() { return (List<String>) get("field"); }
        public String getMessage() { return (String) get("message"); }
        @Override public String toString() { return getMessage(); }
    }

    public static class CustomerUserError extends Response<CustomerUserError> {
        public CustomerUserError(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "field": return strings(v, key);
                case "message": return jsonAsString(v, key);
                default: return fail(key, v);
            }
        }
        @SuppressWarnings("unchecked") public List<String> getField() { return (List<String>) get("field"); }
        public String getMessage() { return (String) get("message"); }
    }

    public static class MailingAddress extends Response<MailingAddress> implements Node {
        public MailingAddress(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "id": return new ID(jsonAsString(v, key));
                case "countryCodeV2": return CountryCode.fromGraphQl(jsonAsString(v, key));
                case "name": case "firstName": case "lastName": case "company": case "address1": case "address2":
                case "city": case "province": case "country": case "zip": case "phone":
                    return jsonAsString(v, key);
                default: return fail(key, v);
            }
        }
        public ID getId() { return (ID) get("id"); }
        public String getName() { return (String) get("name"); }
        public String getFirstName() { return (String) get("firstName"); }
        public String getLastName() { return (String) get("lastName"); }
        public String getCompany() { return (String) get("company"); }
        public String getAddress1() { return (String) get("address1"); }
        public String getAddress2() { return (String) get("address2"); }
        public String getCity() { return (String) get("city"); }
        public String getProvince() { return (String) get("province"); }
        public String getCountry() { return (String) get("country"); }
        public CountryCode getCountryCodeV2() { return (CountryCode) get("countryCodeV2"); }
        public String getZip() { return (String) get("zip"); }
        public String getPhone() { return (String) get("phone"); }
    }

    public static class AppliedGiftCard extends Response<AppliedGiftCard> implements Node {
        public AppliedGiftCard(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "id": return new ID(jsonAsString(v, key));
                case "amountUsedV2": case "balanceV2": return new MoneyV2(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public ID getId() { return (ID) get("id"); }
        public MoneyV2 getAmountUsedV2() { return (MoneyV2) get("amountUsedV2"); }
    }

    public static class Payment extends Response<Payment> implements Node {
        public Payment(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "id": return new ID(jsonAsString(v, key));
                case "ready": return jsonAsBoolean(v, key);
                case "errorMessage": return jsonAsString(v, key);
                default: return fail(key, v);
            }
        }
        public ID getId() { return (ID) get("id"); }
        public Boolean getReady() { return (Boolean) get("ready"); }
    }

    public static class AvailableShippingRates extends Response<AvailableShippingRates> {
        public AvailableShippingRates(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "ready": return jsonAsBoolean(v, key);
                case "shippingRates": return list(v, key, ShippingRate::new);
                default: return fail(key, v);
            }
        }
        public Boolean getReady() { return (Boolean) get("ready"); }
        @SuppressWarnings("unchecked") public List<ShippingRate> getShippingRates() { return (List<ShippingRate>) get("shippingRates"); }
    }

    public static class ShippingRate extends Response<ShippingRate> {
        public ShippingRate(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "handle": case "title": return jsonAsString(v, key);
                case "priceV2": return new MoneyV2(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public String getHandle() { return (String) get("handle"); }
        public String getTitle() { return (String) get("title"); }
        public MoneyV2 getPriceV2() { return (MoneyV2) get("priceV2"); }
    }

    public static class Customer extends Response<Customer> implements Node {
        public Customer(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            switch (key) {
                case "id": return new ID(jsonAsString(v, key));
                case "email": case "firstName": case "lastName": return jsonAsString(v, key);
                case "defaultAddress": return new MailingAddress(jsonAsObject(v, key));
                case "addresses": return new MailingAddressConnection(jsonAsObject(v, key));
                default: return fail(key, v);
            }
        }
        public ID getId() { return (ID) get("id"); }
        public String getEmail() { return (String) get("email"); }
        public String getFirstName() { return (String) get("firstName"); }
        public String getLastName() { return (String) get("lastName"); }
        public MailingAddress getDefaultAddress() { return (MailingAddress) get("defaultAddress"); }
        public MailingAddressConnection getAddresses() { return (MailingAddressConnection) get("addresses"); }
    }

    public static class MailingAddressConnection extends Response<MailingAddressConnection> {
        public MailingAddressConnection(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            return key.equals("edges") ? list(v, key, MailingAddressEdge::new) : fail(key, v);
        }
        @SuppressWarnings("unchecked") public List<MailingAddressEdge> getEdges() { return (List<MailingAddressEdge>) get("edges"); }
    }

    public static class MailingAddressEdge extends Response<MailingAddressEdge> {
        public MailingAddressEdge(JsonObject fields) throws SchemaViolationError { read(fields); }
        Object value(String key, JsonElement v) throws SchemaViolationError {
            return key.equals("node") ? new MailingAddress(jsonAsObject(v, key)) : fail(key, v);
        }
        public MailingAddress getNode() { return (MailingAddress) get("node"); }
    }
}
