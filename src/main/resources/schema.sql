CREATE TABLE fintech_config (
	name VARCHAR(255) PRIMARY KEY,
	value VARCHAR(4000)
);

CREATE TABLE events (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	service_name VARCHAR(255),
	ref_id VARCHAR(255),
	workitem_id VARCHAR(255),
	provider VARCHAR(255),
	tenant_id VARCHAR(255),
	url VARCHAR(2000),
	request_type VARCHAR(50),
	transaction_status VARCHAR(50),
	status VARCHAR(50),
	error_message CLOB,
	error_response CLOB,
	created_at BIGINT,
	updated_at BIGINT,
	request CLOB,
	response CLOB
);
