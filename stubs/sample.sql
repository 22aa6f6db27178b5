-- Sample schema for the host stand-in's database: a small order-entry database.

CREATE TABLE customer (
    customer_num SERIAL NOT NULL,
    fname CHAR(15),
    lname CHAR(15),
    company CHAR(20),
    state CHAR(2),
    PRIMARY KEY (customer_num) CONSTRAINT pk_customer
);

CREATE TABLE manufact (
    manu_code CHAR(3) NOT NULL PRIMARY KEY,
    manu_name CHAR(15)
);

CREATE TABLE stock (
    stock_num SMALLINT NOT NULL,
    manu_code CHAR(3) REFERENCES manufact (manu_code),
    description CHAR(15),
    unit_price MONEY(6,2),
    quantity INTEGER,
    PRIMARY KEY (stock_num)
);

CREATE TABLE orders (
    order_num SERIAL NOT NULL,
    order_date DATE,
    customer_num INTEGER NOT NULL,
    ship_instruct CHAR(40),
    PRIMARY KEY (order_num),
    FOREIGN KEY (customer_num) REFERENCES customer (customer_num) CONSTRAINT fk_orders_customer
);

CREATE TABLE items (
    item_num SMALLINT NOT NULL,
    order_num INTEGER NOT NULL,
    stock_num SMALLINT NOT NULL,
    quantity SMALLINT,
    total_price MONEY(8,2),
    PRIMARY KEY (item_num, order_num),
    FOREIGN KEY (order_num) REFERENCES orders (order_num),
    FOREIGN KEY (stock_num) REFERENCES stock (stock_num)
);

CREATE TABLE audit_log (
    log_id SERIAL NOT NULL PRIMARY KEY,
    action CHAR(20),
    logged_at DATETIME YEAR TO SECOND
);

CREATE UNIQUE INDEX ix_customer_name ON customer (lname, fname);
CREATE INDEX ix_orders_date ON orders (order_date);

CREATE VIEW v_cust_orders (customer_num, lname, order_num, order_date) AS
    SELECT c.customer_num, c.lname, o.order_num, o.order_date
      FROM customer c, orders o
     WHERE c.customer_num = o.customer_num;

CREATE VIEW v_order_totals (order_num, total) AS
    SELECT i.order_num, SUM(i.total_price)
      FROM items i
     GROUP BY i.order_num;

CREATE VIEW v_big_orders (customer_num, lname, order_num) AS
    SELECT v.customer_num, v.lname, v.order_num
      FROM v_cust_orders v, v_order_totals t
     WHERE v.order_num = t.order_num AND t.total > 1000;

CREATE PROCEDURE log_action(p_action CHAR(20))
    INSERT INTO audit_log (action, logged_at) VALUES (p_action, CURRENT YEAR TO SECOND);
END PROCEDURE;

CREATE FUNCTION order_total(p_order INTEGER) RETURNING MONEY(8,2);
    DEFINE v_total MONEY(8,2);
    SELECT SUM(total_price) INTO v_total FROM items WHERE order_num = p_order;
    RETURN v_total;
END FUNCTION;

CREATE PROCEDURE add_order(p_customer INTEGER, p_stock SMALLINT, p_qty SMALLINT)
    DEFINE v_order INTEGER;
    INSERT INTO orders (order_num, order_date, customer_num) VALUES (0, TODAY, p_customer);
    LET v_order = DBINFO('sqlca.sqlerrd1');
    INSERT INTO items (item_num, order_num, stock_num, quantity, total_price)
        SELECT 1, v_order, s.stock_num, p_qty, s.unit_price * p_qty FROM stock s WHERE s.stock_num = p_stock;
    EXECUTE PROCEDURE log_action('add_order');
END PROCEDURE;

CREATE PROCEDURE take_stock(p_stock SMALLINT, p_qty SMALLINT)
    UPDATE stock SET quantity = quantity - p_qty WHERE stock_num = p_stock;
END PROCEDURE;

CREATE TRIGGER trg_items_ins INSERT ON items
    REFERENCING NEW AS n
    FOR EACH ROW (EXECUTE PROCEDURE take_stock(n.stock_num, n.quantity));

CREATE TRIGGER trg_orders_del DELETE ON orders
    REFERENCING OLD AS o
    FOR EACH ROW (DELETE FROM items WHERE order_num = o.order_num);
