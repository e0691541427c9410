/*
 * Sends the payment HTTP calls (SKU list, order creation, order history, purchase verification and
 * subscription status) and delivers each outcome as an event on EventBusManager instead of
 * returning it. Each call serializes its request with Gson and posts it through OkHttpUtil. A null
 * body or a network failure becomes a synthetic failure result, so listeners get one event per
 * call either way. A success code survives only if the response's isVerified check passes;
 * otherwise the code and message are rewritten to a signature-error value before posting.
 */
package com.brirator.task;

import com.brirator.core.common.constant.CreateOrderResult;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.NotifyServerResult;
import com.brirator.core.common.constant.QueryOrderResult;
import com.brirator.core.common.constant.RequestResult;
import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.payment.PaymentRequest;
import com.brirator.core.common.payment.PaymentResponse;
import com.brirator.core.common.payment.PaymentState;
import com.brirator.core.common.payment.PurchaseRecord;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.common.util.http.ResultCallback;
import com.brirator.task.request.PayOrderRequest;
import com.brirator.task.request.PlainRequest;
import com.brirator.task.request.PurchaseVerifyRequest;
import com.brirator.task.request.RoleRequest;
import com.brirator.task.request.OrderQueryRequest;
import com.brirator.task.purchase.HistoryOrderResponse;
import com.brirator.task.purchase.OrderNotifyResult;
import com.brirator.task.purchase.PaymentOrder;
import com.brirator.task.purchase.SkuListResult;
import com.brirator.task.purchase.OrderStatusResult;
import com.brirator.task.url.UrlConfig;

/**
 * 支付请求管理类
 *
 */
class PaymentRequestManager {

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class loading
	 * guarantees a single creation.
	 */
	private static class InstanceHolder {
		private static PaymentRequestManager instance = new PaymentRequestManager();
	}

	static PaymentRequestManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 请求商品列表数据
	 */
	void queryGoodsList(PlainRequest request) {
		String postBody = GsonUtil.getInstance().toJson(request);
		// The URL takes basic info from the global BasicInfo rather than from the request, unlike
		// queryHistoryOrders.
		String url = UrlConfig.buildPayUrl(UrlConfig.URL_GOOGLE_SKULIST, BasicInfo.getInstance());
		OkHttpUtil.getInstance().postJsonData(url, postBody, new ResultCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((SkuListResult) response);
			}

			@Override
			public void onFailure() {
				// A network failure becomes a result with code -1 and an empty message, so
				// listeners still receive the same QUERY_SKULIST_RES event as for a real reply.
				SkuListResult result = new SkuListResult();
				result.setRes(new ApiResult(-1, ""));
				postSkuListResult(result);
			}

			public void handleResponse(SkuListResult result) {
				// A null body is routed to onFailure, so it produces the same -1 result.
				if (result == null) {
					onFailure();
					return;
				}
				postSkuListResult(result);
			}
		}, SkuListResult.class);
	}

	private void postSkuListResult(SkuListResult result) {
		// Only a success code is checked against the signature, and a server failure code is
		// forwarded as is. For example, a success code with isVerified false leaves here carrying
		// FAIL_SIGNATURE_ERROR's code and description.
		if (RequestResult.SUCCESS.getCode() == result.getRes().getCode()) {
			if (!result.isVerified()) {
				// 验签失败 -> 请求失败
				result.getRes().setCode(RequestResult.FAIL_SIGNATURE_ERROR.getCode());
				result.getRes().setMsg(RequestResult.FAIL_SIGNATURE_ERROR.getDes());
			}
		}

		// Listeners get the ApiResult as res and the whole SkuListResult as data.
		PaymentResponse response = new PaymentResponse<>(EventType.QUERY_SKULIST_RES);
		response.setRes(result.getRes());
		response.setData(result);
		EventBusManager.postEvent(response);
	}


	/**
	 * 下单
	 */
	void createOrder(PaymentRequest request) {
		// On a verified success the request's PayOrder is given the server-returned order id,
		// goods id, amount and currency, so the caller's object ends up reflecting the server's order.
		final int payChannelId = request.getPaymentInfo().getPayChannelId();
		RoleInfo roleInfo = request.getRoleInfo();
		PayOrder paymentInfo = request.getPaymentInfo();

		// The body is built from the caller's role and payment info; amount and currency here are
		// the caller's values.
		PayOrderRequest payOrderRequest = new PayOrderRequest.Builder()
				.platformUId(roleInfo.getPlatformUId())
				.payChannelId(payChannelId)
				.productCode(paymentInfo.getProductCode())
				.serverId(roleInfo.getServerId())
				.serverName(roleInfo.getServerName())
				.roleId(roleInfo.getRoleId())
				.roleName(roleInfo.getRoleName())
				.gameOrderId(paymentInfo.getGameOrderId())
				.gameExt(paymentInfo.getGameExt())
				.amount(paymentInfo.getAmount())
				.currency(paymentInfo.getCurrency())
				.build();
		String postBody = GsonUtil.getInstance().toJson(payOrderRequest);
		String url = UrlConfig.buildPayUrl(UrlConfig.URL_GOOGLE_CREATEORDER, BasicInfo.getInstance());
		OkHttpUtil.getInstance().postJsonData(url, postBody, new ResultCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((PaymentOrder) response);
			}

			@Override
			public void onFailure() {
				PaymentOrder order = new PaymentOrder();
				order.setRes(new ApiResult(-1, ""));
				// The synthetic order carries the request's product code, matching what
				// handleResponse does for a real reply.
				order.setProductCode(request.getPaymentInfo().getProductCode());
				handleOrderResult(order, request);

			}
			public void handleResponse(PaymentOrder order) {
				if (order == null) {
					onFailure();
					return;
				}
				order.setProductCode(request.getPaymentInfo().getProductCode());

				handleOrderResult(order, request);
			}
		}, PaymentOrder.class);
	}

	private void handleOrderResult(PaymentOrder order, PaymentRequest request) {
		// The signature check runs first, so a downgraded reply fails the success test below.
		if(CreateOrderResult.SUCCESS.getCode()== order.getRes().getCode()){
			if (!order.isVerified()) {
				// 验签失败 -> 失败
				order.getRes().setCode(CreateOrderResult.FAIL_SIGNATURE_ERROR.getCode());
				order.getRes().setMsg( CreateOrderResult.FAIL_SIGNATURE_ERROR.getDes());
			}
		}

		// The code is re-read after the signature step, so a reply rewritten to signature error
		// skips the field copy and takes the else branch.
		if (order.getRes().getCode()== CreateOrderResult.SUCCESS.getCode() ) {
			PayOrder paymentInfo = request.getPaymentInfo();
			// These writes happen before the event is built, and the event wraps this same
			// PayOrder object, so it carries the server's values.
			paymentInfo.setPlatformOrderId(order.getPlatformOrderId());
			paymentInfo.setGoodsId(order.getGoodsId());
			paymentInfo.setAmount(order.getAmount());
			paymentInfo.setCurrency(order.getCurrency());

			EventBusManager.postEvent(
					new com.brirator.core.common.payment.PaymentOrder.Builder()
							.res(order.getRes())
							.activity(request.getActivity())
							.roleInfo(request.getRoleInfo())
							.paymentInfo(request.getPaymentInfo())
							.build()
			);

		} else {
			// The failure event has the same shape. Listeners tell it apart only by res, and its
			// paymentInfo keeps the caller's original values.
			EventBusManager.postEvent(
					new com.brirator.core.common.payment.PaymentOrder.Builder()
							.res(order.getRes())
							.activity(request.getActivity())
							.roleInfo(request.getRoleInfo())
							.paymentInfo(request.getPaymentInfo())
							.build()
			);
		}
	}

	/**
	 * 查询历史订单
	 */
	void queryHistoryOrders(RoleRequest request) {
		String postBody = GsonUtil.getInstance().toJson(request);
		// Unlike the other calls, this URL uses the request's own basic info.
		String url = UrlConfig.buildPayUrl(UrlConfig.URL_QUERY_ORDER, request.getBasicInfo());
		OkHttpUtil.getInstance().postJsonData(url, postBody, new ResultCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((HistoryOrderResponse) response);
			}

			@Override
			public void onFailure() {
				// Failure here uses QueryOrderResult.FAIL's code and description rather than the
				// -1 used by the other calls.
				ApiResult result = new ApiResult(QueryOrderResult.FAIL.getCode(), QueryOrderResult.FAIL.getDes());
				HistoryOrderResponse response = new HistoryOrderResponse();
				response.setRes(result);
				postQueryOrderResult(response);
			}

			public void handleResponse(HistoryOrderResponse response) {
				if (response == null) {
					onFailure();
					return;
				}

				if (QueryOrderResult.SUCCESS.getCode() == response.getRes().getCode()) {
					if (!response.isVerified()) {
						// 验签失败 -> 失败
						ApiResult res = response.getRes();
						res.setCode( QueryOrderResult.FAIL_SIGNATURE_ERROR.getCode());
						res.setMsg(QueryOrderResult.FAIL_SIGNATURE_ERROR.getDes());
					}
				}

				postQueryOrderResult(response);
			}
		}, HistoryOrderResponse.class);
	}

	private void postQueryOrderResult(HistoryOrderResponse response) {
		// Posted as QUERY_ORDER_RES, with the whole response attached as data.
		PaymentResponse paymentResponse = new PaymentResponse<>(EventType.QUERY_ORDER_RES);
		paymentResponse.setRes(response.getRes());
		paymentResponse.setData(response);

		EventBusManager.postEvent(paymentResponse);
	}

	/**
	 * 校验订单
	 */
	void verifyOrder(final PaymentState state) {
		final int payChannelId = state.getPaymentInfo().getPayChannelId();
		String url = "";
		// Channels 101 and 103 build the same orderVerify path.
		switch (payChannelId) {
			case 101:
				url = UrlConfig.buildPayUrl("/sdk/Pay/orderVerify", BasicInfo.getInstance());
				break;
			case 103:
				url = UrlConfig.buildPayUrl("/sdk/Pay/orderVerify", BasicInfo.getInstance());
				break;
		}
		// The cast requires the state's data to be a PurchaseVerifyRequest or null.
		PurchaseVerifyRequest data = (PurchaseVerifyRequest) state.getData();
		String postBody = GsonUtil.getInstance().toJson(data);
		OkHttpUtil.getInstance().postJsonData(url, postBody, new ResultCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((OrderNotifyResult) response);
			}

			@Override
			public void onFailure() {
				// A network failure fills only notifyServerResult, because postVerifyResult reads
				// that field rather than res.
				OrderNotifyResult notifyResult = new OrderNotifyResult.OrderNotifyResultBuilder()
						.notifyServerResult(new ApiResult(NotifyServerResult.FAIL.getCode(), NotifyServerResult.FAIL.getDes()))
						.build();
				postVerifyResult(notifyResult,state);
			}

			public void handleResponse(OrderNotifyResult notifyResult) {
				if (notifyResult == null) {
					onFailure();
					return;
				}

				// The reply's res is copied into notifyServerResult since only that field is
				// recorded. On a success whose signature check fails, a signature-error result is
				// put there instead and res is left untouched.
				if (NotifyServerResult.SUCCESS.getCode() == notifyResult.getRes().getCode()) {
					if (!notifyResult.isVerified()) {
						// 验签失败 -> 失败
						notifyResult.setNotifyServerResult(new ApiResult(NotifyServerResult.FAIL_SIGNATURE_ERROR.getCode(),NotifyServerResult.FAIL_SIGNATURE_ERROR.getDes()));
					} else {
						notifyResult.setNotifyServerResult(notifyResult.getRes());
					}
				} else {
					notifyResult.setNotifyServerResult(notifyResult.getRes());
				}
				postVerifyResult(notifyResult, state);

			}
		}, OrderNotifyResult.class);
	}

	/**
	 * Each verification attempt yields a PurchaseRecord that carries over the state's
	 * isSupplementary flag, so a replayed purchase stays marked as a replay.
	 */
	private void postVerifyResult( OrderNotifyResult notifyResult,PaymentState state) {
		// 记录：sdk创建订单结果、支付渠道返回支付结果、服务器返回校验订单结果
		PurchaseRecord record = new PurchaseRecord();
		record.setPaymentInfo(state.getPaymentInfo());
		PurchaseVerifyRequest data = (PurchaseVerifyRequest) state.getData();
		// Null data yields an empty purchase order id instead of an exception.
		String purchaseOrderId = (data == null) ? "" : data.getPurchaseOrderId();
		record.setPurchaseOrderId(purchaseOrderId);
		// The create-order result is always recorded as SUCCESS, whatever the verification
		// outcome.
		record.setCreateOrderResult(new ApiResult(CreateOrderResult.SUCCESS.getCode(),CreateOrderResult.SUCCESS.getDes()));
		record.setPaymentResult(state.getPaymentResult());
		record.setNotifyServerResult(notifyResult.getNotifyServerResult());
		record.setSupplementary(state.isSupplementary());
		// The test-order flag comes from the server reply, or after a failure from the
		// builder-made result.
		record.setTestOrder(notifyResult.isTestOrder());

		EventBusManager.postEvent(record);

	}

	/**
	 * 查询订阅状态
	 */
	void checkSubscript(OrderQueryRequest request) {
		String postBody = GsonUtil.getInstance().toJson(request);
		// The subscription check uses a fixed path string and the global BasicInfo.
		String url = UrlConfig.buildPayUrl("/sdk/Pay/checkSubcript", BasicInfo.getInstance());
		OkHttpUtil.getInstance().postJsonData(url, postBody, new ResultCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((OrderStatusResult) response);
			}

			@Override
			public void onFailure() {
				OrderStatusResult response = new OrderStatusResult();
				// A failure gives -1 with an empty message, as in queryGoodsList and createOrder.
				response.setRes(new ApiResult(-1, ""));
				handleSubscriptResult(response);
			}

			public void handleResponse(OrderStatusResult response) {
				if (response == null) {
					onFailure();
					return;
				}

				handleSubscriptResult(response);
			}
		}, OrderStatusResult.class);
	}

	private void handleSubscriptResult(OrderStatusResult response) {
		// Same signature downgrade as postSkuListResult, after which the result is posted as
		// QUERY_SUBSSTATUS_RES with the whole response as data.
		if (RequestResult.SUCCESS.getCode() == response.getRes().getCode()) {
			if (!response.isVerified()) {
				// 验签失败 -> 失败
				response.getRes().setCode(RequestResult.FAIL_SIGNATURE_ERROR.getCode());
				response.getRes().setMsg(RequestResult.FAIL_SIGNATURE_ERROR.getDes());
			}
		}
		PaymentResponse paymentResponse = new PaymentResponse<>(EventType.QUERY_SUBSSTATUS_RES);
		paymentResponse.setRes(response.getRes());
		paymentResponse.setData(response);
		EventBusManager.postEvent(paymentResponse);
	}

}
