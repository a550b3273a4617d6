package com.selnovia.jiupifapt.api.response.vouchers;

import com.selnovia.jiupifapt.net.parser.voucher.VoucherListResponse;

/**
 * 领券中心：与下单可用优惠券列表的回复形状相同
 */
public class VouchersCenterResponse extends VoucherListResponse {
}
